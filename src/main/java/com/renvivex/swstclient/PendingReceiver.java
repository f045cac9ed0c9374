/*
 * Handles the broadcast sent when a notification is tapped and picks an action from the key_target
 * extra. A value of 1, also used when the extra is absent, calls the app's exitApp; 2 brings this
 * app's task to the front; any other value does nothing.
 */
package com.renvivex.swstclient;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import app.services.ServiceLocator;

public class PendingReceiver extends BroadcastReceiver {
    public static final String KEY_TARGET = "key_target";

    private void bringAppToFront(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Moves the first task whose top activity belongs to this package, and MOVE_TASK_WITH_HOME
        // places it over the home screen.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(Integer.MAX_VALUE);

        //获取到本应用的任务栈,并将其前置
        for (ActivityManager.RunningTaskInfo task : taskList) {
            if (context.getPackageName()
                    .equals(task.topActivity.getPackageName())) {
                am.moveTaskToFront(task.id, ActivityManager.MOVE_TASK_WITH_HOME);
                break;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int target = intent.getIntExtra(KEY_TARGET, 1);
        if (target == 1) {
            ServiceLocator.app().exitApp();
        } else if (target == 2) {
            bringAppToFront(context);
        }
    }
}
