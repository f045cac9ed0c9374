/*
 * Confirmation dialog with a message and confirm and cancel buttons that report to an optional
 * Listener. Its views are bound during the BaseDialog constructor, so setMessage and setListener
 * work right after construction. Its window keeps the resource width but wraps the height to its
 * content.
 */
package com.renvivex.swstclient.module.base.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import com.renvivex.infocus.client.R;

public class ConfirmDialog extends BaseDialog implements View.OnClickListener {

    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private Listener listener;

    public ConfirmDialog(Context context) {
        super(context, false);

        // With cancelable set to false, the back key and outside touches do not close it, so only
        // the two buttons dismiss it.
        this.setCancelable(false);
    }

    @Override
    protected void applyLayoutParams() {

        WindowManager.LayoutParams p = this.getWindow().getAttributes();


        int width = this.getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width);

        p.width = width;
        // Replaces the height BaseDialog took from dialog_height, so the dialog grows with the
        // message; the width and centering match the base values.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(p);

    }

    @Override
    protected void initViews() {
        this.setContentView(R.layout.confirm_dialog);

        this.messageView = this.findViewById(R.id.messageText);

        this.confirmButton = this.findViewById(R.id.confirmButton);
        this.confirmButton.setOnClickListener(this);

        this.cancelButton = this.findViewById(R.id.cancelButton);
        this.cancelButton.setOnClickListener(this);
    }

    public void setMessage(String message) {
        this.messageView.setText(message);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the dialog closes on either button even with no
        // listener set; a view with any other id is dismissed without a callback.
        this.dismiss();

        if (v.getId() == R.id.confirmButton) {
            if (this.listener != null) {
                this.listener.onConfirm();
            }
            return;
        }

        if (v.getId() == R.id.cancelButton) {
            if (this.listener != null) {
                this.listener.onCancel();
            }
            return;
        }

    }


    /**
     * onConfirm or onCancel is called once per button click, after the dialog has been dismissed.
     */
    public static interface Listener {

        public void onConfirm();

        public void onCancel();

    }

}
