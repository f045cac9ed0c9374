/*
 * Notification service registered with ARouter under /main/notifyManager; init must run first to
 * store the context and the system NotificationManager. setChannel posts a notification using the
 * id and tap target last stored by cancelNotification and dismissNotification. buildNotification
 * returns a notification without posting it, and showNotification cancels notifications, all of
 * them when given 0. Each tap sends a broadcast to PendingReceiver that carries the tap target.
 */
package com.renvivex.swstclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.activity.NotifyActivity;
import com.renvivex.swstclient.module.base.api.INotificationManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.NotificationLogic;

@Route(path = "/main/notifyManager")
public class NotifyManager implements INotificationManager {

    private Context context;
    private NotificationManager notificationManager;
    private static final String CHANNEL_ID = "SSP_CHANNEL_ID";
    private static final String CHANNEL_NAME = "SSP_CHANNEL_NAME";
    private static final String CHANNEL_DESCRIPTION = "SSP notification channel";

    /**
     * Both default to 1: tap target 1 makes PendingReceiver call exitApp, and setChannel uses id 1
     * until cancelNotification stores another.
     */
    private int jumpTarget = 1;
    private int notifyId = 1;

    private void createChannel() {
        // Channels exist only from Android O onward; creating a channel that already exists is
        // harmless, so this may run before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel =
                    new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    private NotificationCompat.Builder createBuilder(int jumpTarget) {
        NotificationCompat.Builder builder;
        builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, PendingReceiver.class);
        intent.putExtra(PendingReceiver.KEY_TARGET, jumpTarget);
        // Request code 0, together with an intent that differs only in its extras, gives every
        // notification the same PendingIntent, and FLAG_UPDATE_CURRENT rewrites its target. So
        // building a notification with target 2 after one with target 1 makes both taps use 2.
        // FLAG_IMMUTABLE meets the Android 12 requirement to declare mutability.
        PendingIntent pendingIntent = PendingIntent.
                getBroadcast(context.getApplicationContext(), 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        return builder;
    }

    @Override
    public void cancelNotification(int id) {
        this.notifyId = id;
    }

    @Override
    public void init(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void dismissNotification(int jumpTarget) {
        this.jumpTarget = jumpTarget;
    }

    @Override
    public void showNotification(int requestCode) {
        // Here the argument is a notification id, and 0 means cancel every notification.
        if (requestCode == 0) {
            notificationManager.cancelAll();
        } else {
            notificationManager.cancel(requestCode);
        }
    }

    // 目标页面为通知页面时清除应用内通知
    @Override
    public void handleClick(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return;
        }
        Class activity = null;
        try {
            // The component's class name is resolved by reflection; if the class cannot be loaded,
            // the error is printed and no clear event is posted.
            activity = Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (activity != null && NotifyActivity.class.isAssignableFrom(activity)) {
            ActionBus.getInstance().
                    postEvent(new NotificationLogic("NotificationLogic.action_clear_notification_inside"));
        }
    }

    @Override
    public Notification buildNotification(String content, int jumpTarget) {
        createChannel();
        NotificationCompat.Builder builder = createBuilder(jumpTarget);
        builder.setContentText(content);
        return builder.build();
    }

    @Override
    public void setChannel(String content) {
        createChannel();
        NotificationCompat.Builder builder = createBuilder(jumpTarget);
        builder.setContentText(content);
        notificationManager.notify(notifyId, builder.build());
    }
}
