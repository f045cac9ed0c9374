/*
 * Foreground service for Android 10 and later. It turns the capture permission result passed in
 * its start intent into a MediaProjection and hands it to the ScreenCaptureManager singleton. It
 * keeps one projection for its whole lifetime, reusing it on later starts. When destroyed, it
 * stops the projection and removes the notification.
 */
package com.renvivex.swstclient.module.screen;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.RequiresApi;

import app.services.ServiceLocator;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.screen.helper.ScreenCaptureManager;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class ScreenRecordService extends Service {
    private static final String TAG = "ScreenRecordService";
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_DATA = "data";
    public ScreenRecordService() {
    }

    private MediaProjection projection;
    private MediaProjectionManager projectionManager;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported by this service
        throw new NullPointerException();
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
            XlogManager.debug(TAG, "mMediaProjection stop:" + projection);
            projection = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no permission result, so the service stops itself instead of going
        // foreground.
        if (intent == null) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
        final Notification creatNotification = ServiceLocator.notifications()
                .buildNotification(getString(R.string.screen_recording_notification), 2);
        // Going foreground before getMediaProjection matters: on Android 10 and later the
        // projection must be obtained by a service already running in the foreground.
        startForeground(3, creatNotification);
        int resultCode = intent.getIntExtra(ScreenRecordService.EXTRA_CODE, -1);
        Intent data = intent.getParcelableExtra(ScreenRecordService.EXTRA_DATA);
        // Only the first start creates the projection; while one exists, the extras of later start
        // intents are ignored.
        if (projection == null) {
            projection = projectionManager.getMediaProjection(resultCode, data);
            XlogManager.debug(TAG, "mMediaProjection start:" + projection);
        }
        ScreenCaptureManager.getInstance().setMediaProjection(projection);
        XlogManager.debug(TAG, "onStartCommand:");
        // Not sticky, so the system does not recreate the service with a null intent after killing
        // it.
        return Service.START_NOT_STICKY;
    }
}
