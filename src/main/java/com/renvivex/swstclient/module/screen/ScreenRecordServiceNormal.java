/*
 * Counterpart of ScreenRecordService for devices below Android 10. It reads the permission result
 * from the start intent and creates one MediaProjection. It passes that projection to
 * ScreenCaptureManager and shows the same foreground notification, then stops the projection in
 * onDestroy.
 */
package com.renvivex.swstclient.module.screen;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.services.ServiceLocator;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.screen.helper.ScreenCaptureManager;

public class ScreenRecordServiceNormal extends Service {
    private static final String TAG = "ScreenRecordServiceNor";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DATA = "data";

    private MediaProjection projection;
    private MediaProjectionManager projectionManager;

    public ScreenRecordServiceNormal() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XlogManager.debug(TAG, "onCreate:");
        projectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XlogManager.debug(TAG, "onDestroy:");
        stopForeground(true);
        if (projection != null) {
            projection.stop();
            projection = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default onStartCommand result is sticky, so the system may restart this service with
        // a null intent; that case has no permission data and only stops the service.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(null, flags, startId);
        }
        final Notification creatNotification = ServiceLocator.notifications()
                .buildNotification(getString(R.string.screen_recording_notification), 2);
        startForeground(3, creatNotification);
        int resultCode = intent.getIntExtra(ScreenRecordServiceNormal.EXTRA_CODE, -1);
        Intent data = intent.getParcelableExtra(ScreenRecordServiceNormal.EXTRA_DATA);
        // Created once per service instance; repeat starts reuse it and skip their extras.
        if (projection == null) {
            projection = projectionManager.getMediaProjection(resultCode, data);
        }
        ScreenCaptureManager.getInstance().setMediaProjection(projection);
        XlogManager.debug(TAG, "onStartCommand:");
        // Returns the Service default, which is sticky, unlike the START_NOT_STICKY of the Android
        // 10 service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only by start intents.
        return null;
    }
}
