/*
 * A two-button confirmation dialog: the caller sets the message, the button texts and a Listener.
 * A tap on either button closes the dialog and reports which one was pressed. setCancelText makes
 * the cancel button and its divider visible, and setCancelable(false) leaves the buttons as the
 * only way to close it.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.dialog.BaseDialog;

import com.renvivex.infocus.client.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    private TextView messageView;

    private TextView confirmButton;

    private View divider;

    private TextView cancelButton;

    /**
     * Optional; when null, a tap still dismisses the dialog but nothing is reported.
     */
    private Listener listener;

    public interface Listener {

        void onConfirm();

        void onCancel();

    }

    public ConfirmDialog(Context context, boolean isHorizontal) {
        super(context, isHorizontal);
        setCancelable(false);
    }

    @Override
    protected void applyLayoutParams() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_confirm_width);
        lp.height = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_confirm_height);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_confirm);

        messageView = findViewById(R.id.title);

        confirmButton = findViewById(R.id.confirm);
        // Both buttons route to onClick, which tells them apart by view id.
        confirmButton.setOnClickListener(this);

        cancelButton = findViewById(R.id.cancel);
        cancelButton.setOnClickListener(this);

        divider = findViewById(R.id.divider);
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    public void setCancelText(String text){
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message){
        messageView.setText(message);
    }


    @Override
    public void onClick(View v) {
        // Dismissal happens before the callback, so a listener that opens another dialog or
        // finishes the activity does so after this one is gone.
        dismiss();
        if(listener == null) return;
        if(v.getId() == R.id.confirm){
            listener.onConfirm();
        } else if (v.getId() == R.id.cancel) {
            listener.onCancel();
        }
    }
}
