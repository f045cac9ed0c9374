/*
 * Before an action that would disturb an active connection, shows a confirm dialog naming the
 * connected device and reports whether it did so.
 */
package com.renvivex.swstclient.module.controller.util;

import android.content.Context;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

public class ConnectionGuard {
    /**
     当前为连接模式且存在连接时，弹出二次确认dialog
     */
    public static boolean showConnectedDialog(Context context, Runnable onPositive, Runnable onNegative) {
        // The dialog is considered only while the connect mode reports an ongoing connection.
        if (ServiceLocator.connectMode().isConnecting()) {
            final String serverName = ServiceLocator.device().getDeviceId();
            // The device id fills the message placeholder; with no id the dialog is skipped and
            // the method falls through to false.
            if (serverName != null) {
                ServiceLocator.view().showConfirmDialog(
                        context,
                        context.getString(R.string.controller_confirm_dialog_title),
                        context.getString(R.string.controller_confirm_dialog_message, serverName),
                        context.getString(R.string.controller_confirm_button),
                        context.getString(R.string.controller_cancel_button),
                        onPositive,
                        onNegative,
                        false);
                // True means the dialog now owns the decision: the caller should wait for
                // onPositive or onNegative instead of going ahead.
                return true;
            }
        }
        // False means no dialog was shown and this method will run neither callback.
        return false;
    }
}
