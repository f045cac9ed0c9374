/*
 * A centred dialog that cannot be cancelled and shows one message from the dialog_single_text
 * layout. Subclasses reuse its window sizing and the protected messageView.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvivex.swstclient.module.base.dialog.BaseDialog;

import com.renvivex.infocus.client.R;

public class BaseTextDialog extends BaseDialog {

    protected TextView messageView;

    public BaseTextDialog(Context context, boolean isHorizontal) {
        super(context, isHorizontal);
        setCancelable(false);
    }

    @Override
    protected void applyLayoutParams() {
        // Width and height are both read from the dialog_width dimension as whole pixels, then
        // written back to the window so they take effect.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_width);
        lp.height = getContext().getResources().getDimensionPixelSize(
                R.dimen.dialog_width);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }


    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_single_text);
        messageView = findViewById(R.id.message);
    }

    /**
     * Needs initViews to have run, because messageView is only assigned there.
     */
    public void setMessage(String message){
        messageView.setText(message);
    }
}
