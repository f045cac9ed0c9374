/*
 * Checks that a share request arriving while the app is in the background posts a notification,
 * and that tapping it brings the app's task forward. The TaskMover shadow replaces moveTaskToFront
 * so the test can see which task id was moved. The test fakes a background process and one running
 * task, id 7, topped by MainActivity, then has the Receiver send the request. It waits for
 * notification 2 with the share-request text, fires its content intent and waits for task 7 to
 * move.
 */
package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.google.gson.JsonObject;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import hosts.Receiver;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NotifyManagerTest.TaskMover.class)
public class NotifyManagerTest {
    private ActivityController<MainActivity> controller;

    /** The system's task list: records which task was moved to the front. */
    @Implements(ActivityManager.class)
    public static class TaskMover extends ShadowActivityManager {
        /**
         * Static so the test reads the moved id without reaching the shadow instance.
         */
        static int movedTask;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            movedTask = taskId;
        }
    }

    @After
    public void tearDown() {
        // Closes the activity that AppStart.connect started.
        AppStart.close(controller);
    }

    @Test
    public void aShareRequestInTheBackgroundIsNotifiedAndTheTapBringsTheAppForward() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // The app is connected to the receiver before the share request is sent.
            controller = AppStart.connect();
            Application app = RuntimeEnvironment.getApplication();
            ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            // The app is in the background, its task behind another.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
            // Background importance is what makes the request arrive while the app is not in
            // front.
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            shadowOf(activityManager).setProcesses(Collections.singletonList(process));
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.id = 7;
            task.topActivity = new ComponentName(app, MainActivity.class);
            shadowOf(activityManager).setTasks(Collections.singletonList(task));

            JsonObject share = new JsonObject();
            // The file name is sent Base64-encoded from UTF-8 bytes. Size, source, port and model
            // name are sent as given.
            share.addProperty("fileName", Base64.getEncoder().encodeToString("report.pdf".getBytes(StandardCharsets.UTF_8)));
            share.addProperty("fileSize", 4);
            share.addProperty("source", 102);
            share.addProperty("serverPort", 1);
            share.addProperty("modelName", "Meeting Room");
            receiver.send(11, 0x69, share);

            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Polls for notification id 2, then compares its text with the share_request string.
            assertTrue(AppStart.await(() -> shadowOf(notifications).getNotification(2) != null));
            Notification posted = shadowOf(notifications).getNotification(2);
            assertEquals(app.getString(R.string.share_request), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // Sending the content intent acts as the tap. The shadow then records task 7 when the
            // app moves it forward.
            posted.contentIntent.send();
            assertTrue(AppStart.await(() -> TaskMover.movedTask == 7));
        }
    }
}
