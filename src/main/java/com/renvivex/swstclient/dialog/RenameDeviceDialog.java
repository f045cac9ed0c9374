/*
 * Shows a dialog where the user edits the local device name. The Builder wraps a private
 * constructor, and setOnSaveListener routes save clicks through onSaveClicked. onSaveClicked
 * validates the text, reports the choice, dismisses, stores the name in LocalDeviceInfo and then
 * calls the caller's listener. The keyboard is raised after the views bind and hidden again in
 * dismiss().
 */
package com.renvivex.swstclient.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.dialog.BaseDialog;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import device.LocalDeviceInfo;

public class RenameDeviceDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Appears only in the input hint, formatted as "16".
     */
    private static final int MAX_NAME_LENGTH = 16;
    private EditText nameInput;
    private TextView saveButton;
    private TextView cancelButton;
    private TextView anomalyText;

    private void findViews(Context context) {
        nameInput = findViewById(R.id.dialog_edit_editText);
        saveButton = findViewById(R.id.dialog_save_textView);
        cancelButton = findViewById(R.id.dialog_cancel);
        anomalyText = findViewById(R.id.dialog_anomaly_textView);
        nameInput.setHint(context.getString(R.string.desktop_maxchar, Integer.toString(MAX_NAME_LENGTH)));
        // Posted so that focus and the keyboard request run after the current layout work, not
        // during initViews.
        nameInput.post(this::showKeyboard);
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Save is enabled for any non-empty text, including spaces only; onSaveClicked
                // catches that case.
                saveButton.setEnabled(!TextUtils.isEmpty(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Only the cancel button is wired to this dialog's onClick, so onClick handles the cancel
        // path.
        cancelButton.setOnClickListener(this);
    }

    private void showKeyboard() {
        nameInput.requestFocus();
        // The soft input is toggled only when DeviceUtils.hideKeyboardForView returns false.
        if (!DeviceUtils.hideKeyboardForView(getWindow().getDecorView())) {
            DeviceUtils.toggleSoftInput();
        }
    }

    @Override
    protected void applyLayoutParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Fixed width from a dimension resource, height wrapping its content, centred on screen.
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.modify_name_dialog_layout);
        Context context = getContext();
        findViews(context);
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss() so it is not left on screen after the
        // window closes.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        FridayReportUtil.reportEventWithParam("client_settings_change_name", "popup_selection", "Cancel");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal because the constructor registers this dialog as its own
        // dismiss listener.
        DeviceUtils.resetInputMethodManager();
    }

    private RenameDeviceDialog(Context context, boolean isPhoneLand) {
        super(context, isPhoneLand);
        this.setOnDismissListener(this);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {

        private RenameDeviceDialog dialog;

        public Builder(Context context, boolean isPhoneLand) {
            dialog = new RenameDeviceDialog(context, isPhoneLand);
        }

        /**
         * A name that is empty after trimming shows the error text and keeps the dialog open.
         * Otherwise the untrimmed text is saved, so " abc " is stored with its spaces. A name
         * equal to the current one is reported as Cancel; anything else is reported as Change
         * Success.
         */
        private void onSaveClicked(View.OnClickListener listener, View v) {
            String name = dialog.nameInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                dialog.anomalyText.setVisibility(View.VISIBLE);
            } else {
                String newName = dialog.nameInput.getText().toString();
                if (LocalDeviceInfo.getInstance().getDeviceName().equals(newName)) {
                    FridayReportUtil.reportEventWithParam("client_settings_change_name", "popup_selection", "Cancel");
                } else {
                    FridayReportUtil.reportEventWithParam("client_settings_change_name", "popup_selection",
                            "Change Success");
                }
                dialog.dismiss();
                // The name is stored before the listener runs, so the listener sees the new value.
                LocalDeviceInfo.getInstance().setDeviceName(newName);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        }

        public RenameDeviceDialog build() {
            return dialog;
        }

        /**
         * Needs the dialog's views already bound, since it sets the click handler on saveButton
         * directly.
         */
        public Builder setOnSaveListener(final View.OnClickListener listener) {
            dialog.saveButton.setOnClickListener((v) -> onSaveClicked(listener, v));
            return this;
        }

        public Builder setDeviceName(String deviceName) {
            dialog.nameInput.setText(deviceName);
            return this;
        }
    }
}
