/*
 * Short-lived activity that asks the user for screen capture consent as soon as it is created and
 * then finishes. On approval it starts ScreenRecordService on Android 10 and later, or
 * ScreenRecordServiceNormal before that, passing the result code and data intent as extras. On
 * ChromeOS it first posts an event to move the task back and starts the service half a second
 * later. On denial it clears the projecting flag and the projection in ScreenCaptureManager.
 */
package com.renvivex.swstclient.module.screen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.helper.ScreenCaptureManager;

public class ScreenPermissionActivity extends Activity {
    private static final int REQUEST_CODE = 1;
    /**
     * Bound to the main looper, so the delayed service start runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only forwards; the delay itself comes from postDelayed in onActivityResult.
     */
    private void startServiceAfterDelay(int resultCode, Intent data) {
        startRecordService(resultCode, data);
    }

    private void startRecordService(int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent screenIntent = new Intent(ScreenPermissionActivity.this, ScreenRecordService.class);
            screenIntent.putExtra(ScreenRecordService.EXTRA_CODE, resultCode);
            screenIntent.putExtra(ScreenRecordService.EXTRA_DATA, data);
            // startForegroundService expects the service to call startForeground soon after, which
            // ScreenRecordService does in onStartCommand.
            startForegroundService(screenIntent);
        } else {
            Intent screenIntent = new Intent(ScreenPermissionActivity.this, ScreenRecordServiceNormal.class);
            screenIntent.putExtra(ScreenRecordServiceNormal.EXTRA_CODE, resultCode);
            screenIntent.putExtra(ScreenRecordServiceNormal.EXTRA_DATA, data);
            startService(screenIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (DeviceUtils.isChromeOs(this)) {
                    ActionBus.getInstance().postEvent(new ScreenProjectionLogic<>("ScreenProjectionLogic.action_move_task_back"));
                    // finish() below runs at once, while this runnable still fires 500 ms later on
                    // the handler.
                    handler.postDelayed(() -> startServiceAfterDelay(resultCode, data), 500L);
                } else {
                    startRecordService(resultCode, data);
                }
            } else {
                ScreenCaptureManager.getInstance().setProjecting(false);
                ScreenCaptureManager.getInstance().setMediaProjection(null);
            }
        }
        // Reached for every result, whether or not the request code matches, so the activity never
        // stays open after the dialog closes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finish();
    }
}
