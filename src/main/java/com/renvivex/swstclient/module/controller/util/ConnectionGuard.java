package com.renvivex.swstclient.module.controller.util;

import android.content.Context;

import app.services.ServiceLocator;

import resources.AppResources;

public class ConnectionGuard {
    /**
     当前为连接模式且存在连接时，弹出二次确认dialog
     */
    public static boolean showConnectedDialog(Context context, Runnable onPositive, Runnable onNegative) {
        if (ServiceLocator.connectMode().isConnecting()) {
            final String serverName = ServiceLocator.device().getDeviceId();
            if (serverName != null) {
                ServiceLocator.view().showConfirmDialog(
                        context,
                        context.getString(AppResources.Strings.confirmDialogTitle),
                        context.getString(AppResources.Strings.confirmDialogMessage, serverName),
                        context.getString(AppResources.Strings.confirmButton),
                        context.getString(AppResources.Strings.cancelButton),
                        onPositive,
                        onNegative,
                        false);
                return true;
            }
        }
        return false;
    }
}
