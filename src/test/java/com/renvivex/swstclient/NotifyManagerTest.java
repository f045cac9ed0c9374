package com.renvivex.swstclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotifyManagerTest {

    @Test
    public void postsUnderTheSetIdAndTapGoesToTheSetTarget() {
        Application app = RuntimeEnvironment.getApplication();
        NotifyManager notifications = new NotifyManager();
        notifications.init(app);
        // Id and tap target are set first; setChannel then posts the text.
        notifications.cancelNotification(5);
        notifications.dismissNotification(2);
        notifications.setChannel("Sharing your screen");

        ShadowNotificationManager manager =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Notification posted = manager.getNotification(5);
        assertEquals("Sharing your screen", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(PendingReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra(PendingReceiver.KEY_TARGET, 0));

        // 0 clears them all.
        notifications.showNotification(0);
        assertEquals(0, manager.size());
    }
}
