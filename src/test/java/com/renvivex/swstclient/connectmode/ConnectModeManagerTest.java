package com.renvivex.swstclient.connectmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.renvivex.infocus.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import callback.ConnectCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectModeManagerTest {
    private int canceled;
    private int refused;

    @Test
    public void waitModeDialogsReportCancelAndRefusal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectModeManager manager = new ConnectModeManager();
        manager.switchMode(ConnectMode.MODE_WAIT);
        manager.setListener(new ConnectCallback() {
            @Override
            public void onRequestRefused() {
                refused++;
            }

            @Override
            public void onRequestCanceled() {
                canceled++;
            }
        });
        assertTrue(manager.isReady());

        // The wait-for-moderator dialog: its one button cancels the request.
        manager.connect(activity, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_neutral_custom).performClick();
        assertEquals(1, canceled);

        // The moderator refused: confirming the dialog reports it.
        manager.startMode(activity, false);
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_neutral_custom).performClick();
        assertEquals(1, refused);
        assertEquals(1, canceled);
    }
}
