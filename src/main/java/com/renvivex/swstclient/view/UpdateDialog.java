/*
 * A centered update prompt that back press and outside touches cannot cancel. Its title,
 * description and update action are filled in through the nested Builder, the only way to create
 * it, since both constructors are private. Either button dismisses it, and every dismiss posts an
 * UpdateLogic show-update-hint event on ActionBus through the listener set in the Builder
 * constructor. The close button also reports a Cancel selection, and the update button runs the
 * caller's listener after dismissing.
 */
package com.renvivex.swstclient.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.component.action.UpdateLogic;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

/**
 * 介绍：软件升级对话框
 */

public class UpdateDialog extends Dialog {

    private TextView titleView;
    private TextView descriptionView;
    private Button updateButton;

    private void initViews() {
        setContentView(R.layout.dialog_update_layout);
        // The window is sized to wrap the layout and centered, and cancelling is disabled below,
        // so only the buttons or a direct dismiss() close it.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
        titleView = findViewById(R.id.id_update_dialog_title);
        updateButton = findViewById(R.id.id_update_now);
        descriptionView = findViewById(R.id.id_update_description_area);
        findViewById(R.id.id_update_close_button).setOnClickListener(this::onCloseClicked);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void onCloseClicked(View v) {
        // The Cancel report is sent only from this close path; the update button's path sends
        // none.
        dismiss();
        reportCanceledEvent();
    }

    private void reportCanceledEvent() {
        FridayReportUtil.reportEventWithParam("client_version_update", "popup_selection", "Cancel");
    }

    private UpdateDialog(Context context) {
        this(context, R.style.base_defined_dialog);
    }

    private UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        // initViews() runs in the constructor, so the views the Builder setters write to are found
        // before the Builder hands out the dialog.
        initViews();
    }

    public static class Builder {
        private UpdateDialog dialog;

        public Builder(Context context) {
            dialog = new UpdateDialog(context);
            // Set once here, so the hint event follows any dismissal, whether from close, update
            // or a direct dismiss() call.
            dialog.setOnDismissListener(UpdateDialog.Builder::showUpdateHint);
        }

        private static void showUpdateHint(DialogInterface dialogInterface) {
            ActionBus.getInstance().postEvent(new UpdateLogic("UpdateLogic.action_show_update_hint"));
        }

        /**
         * The dialog is dismissed before the caller's listener runs, and the listener receives the
         * clicked update button as its view.
         */
        private void onUpdateClicked(View.OnClickListener listener, View view) {
            dialog.dismiss();
            listener.onClick(view);
        }

        public UpdateDialog build() {
            return dialog;
        }

        /**
         * Without this call the update button gets no click listener from this class.
         */
        public Builder setOnUpdateListener(View.OnClickListener listener) {
            dialog.updateButton.setOnClickListener((view) -> onUpdateClicked(listener, view));
            return this;
        }

        public Builder setDescription(String description) {
            dialog.descriptionView.setText(description);
            return this;
        }

        public Builder setTitle(int resId) {
            dialog.titleView.setText(resId);
            return this;
        }

        public Builder setTitle(String title) {
            dialog.titleView.setText(title);
            return this;
        }

    }
}
