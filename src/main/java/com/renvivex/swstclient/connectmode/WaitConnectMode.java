/*
 * Connect mode of type MODE_WAIT that adds a non-cancelable wait dialog, whose cancel button
 * reports onRequestCanceled to the listener. showWaitDialog records the context, closes any wait
 * dialog already on screen and builds a new one on each call. reset clears the base state first
 * and then the wait dialog.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;
import android.content.DialogInterface;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.view.CustomDialog;

public class WaitConnectMode extends BaseConnectMode {
    private CustomDialog waitDialog;

    private void buildWaitDialog() {
        waitDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.master_request_wait)
                .setMessage(R.string.master_request_tips)
                .setCancelable(false)
                .setNeutralButtonWithColor(R.string.master_request_cancel, R.color.text_color_error, true, (dialog, which) -> onCancelClicked(dialog, which)).
                        create();
    }

    private void dismissWaitDialog() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public WaitConnectMode() {
        super();
    }

    @Override
    public byte getType() {
        return MODE_WAIT;
    }

    @Override
    public void showWaitDialog(Context context, boolean isPhoneLand) {
        // Stored before building, because the builder reads the context field.
        this.context = context;
        dismissWaitDialog();
        buildWaitDialog();
        waitDialog.show();
    }

    @Override
    public void dismissDialog(Context context) {
        // Dismisses without checking whether the dialog is showing, and keeps the reference so
        // reset can still clear it.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void reset() {
        super.reset();
        dismissWaitDialog();
        waitDialog = null;
    }

    private void onCancelClicked(DialogInterface dialog, int which) {
        // After reset the listener is null, so a cancel press reports nothing.
        if (listener != null) {
            listener.onRequestCanceled();
        }
    }
}
