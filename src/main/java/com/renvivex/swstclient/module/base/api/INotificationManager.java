/*
 * Declares a notification service obtained through the service loader. Style constants (banner,
 * dialog, silent) and level constants (normal, urgent) reuse the values 1 and 2, so an int alone
 * does not show which set it came from.
 */
package com.renvivex.swstclient.module.base.api;

import android.app.Notification;
import android.content.Intent;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

public interface INotificationManager extends IServiceInterface {

    int STYLE_BANNER = 1;
    int STYLE_DIALOG = 2;
    int STYLE_SILENT = 3;

    int LEVEL_NORMAL = 1;
    int LEVEL_URGENT = 2;

    void setChannel(String channelId);

    Notification buildNotification(String str, int resId);

    void showNotification(int id);

    void handleClick(Intent intent);

    void cancelNotification(int id);

    void dismissNotification(int id);
}
