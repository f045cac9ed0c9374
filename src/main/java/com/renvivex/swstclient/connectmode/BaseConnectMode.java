/*
 * Shared base for connect modes: it holds the callback and context and shows a non-cancelable
 * refusal dialog whose OK button reports onRequestRefused to the listener. show records the
 * context, closes any refusal dialog already on screen and builds a new one each time. reset drops
 * the listener, dialog and context. The wait-dialog hooks do nothing here and are overridden by
 * modes that have a wait dialog.
 */
package com.renvivex.swstclient.connectmode;

import android.content.Context;
import android.content.DialogInterface;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.view.CustomDialog;

import callback.ConnectCallback;

public abstract class BaseConnectMode implements ConnectMode {
    protected ConnectCallback listener; //回调.
    protected Context context; //上下文.
    private CustomDialog refuseDialog; //拒绝确定框.

    private void buildRefuseDialog(boolean isPhoneLand) {
        refuseDialog = new CustomDialog.Builder(context)
                .setTitle(R.string.master_request_refuse)
                .setCancelable(false)
                .setNeutralButtonWithColor(R.string.desktop_ok, R.color.text_color_main, true, (dialog, which) -> onRefuseConfirmed(dialog, which)).
                        create();
    }

    private void dismissRefuseDialog() {
        if (refuseDialog != null && refuseDialog.isShowing()) {
            refuseDialog.dismiss();
        }
    }

    public BaseConnectMode() {
    }

    @Override
    public abstract byte getType();

    @Override
    public void show(Context context, boolean isPhoneLand) {
        this.context = context;
        dismissRefuseDialog();
        // The context must be stored before building, because the dialog builder reads the context
        // field.
        buildRefuseDialog(isPhoneLand);
        refuseDialog.show();
    }

    @Override
    public void showWaitDialog(Context context, boolean isPhoneLand) {
        //Default no dialog.
    }

    @Override
    public void dismissDialog(Context context) {
        //Default no dialog.
    }

    @Override
    public void reset() {
        // After reset, pressing OK on a dialog still on screen reports nothing, because the
        // listener is null.
        listener = null;
        dismissRefuseDialog();
        refuseDialog = null;
        this.context = null;
    }

    @Override
    public void setListener(ConnectCallback listener) {
        this.listener = listener;
    }

    private void onRefuseConfirmed(DialogInterface dialog, int which) {
        // Without a listener, as before setListener or after reset, the button reports nothing.
        if (listener != null) {
            listener.onRequestRefused();
        }
    }
}
