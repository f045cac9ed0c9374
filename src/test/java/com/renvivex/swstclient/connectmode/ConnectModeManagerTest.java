/*
 * Drives a moderated connection through the app against a test receiver: after connecting, each
 * opening of the controller tile makes the phone wait for the receiver's approval. The first
 * request is withdrawn on the phone through the wait dialog's neutral button. The second is
 * refused by the receiver, which brings up a refusal dialog whose neutral button closes the
 * screen. Each controller screen is destroyed before the next one opens, and tearDown closes the
 * main activity that AppStart.connect started.
 */
package com.renvivex.swstclient.connectmode;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.Receiver;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class ConnectModeManagerTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        AppStart.close(controller);
    }

    /**
     * Builds the controller screen from the intent that AppStart.openTile derives from the
     * connected main activity, so it starts inside the live session.
     */
    private ActivityController<ControllerActivity> openController() {
        Intent intent = AppStart.openTile(controller.get(), ControllerActivity.class);
        return Robolectric.buildActivity(ControllerActivity.class, intent).setup();
    }

    /**
     * Takes a string resource id, resolves it through the main activity and reports whether a
     * shown dialog carries that text.
     */
    private boolean dialogShows(int text) {
        return AppStart.shownDialog(controller.get().getString(text)) != null;
    }

    @Test
    public void aModeratedRequestWaitsAndIsCanceledOrRefused() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Control mode 1 is set before AppStart.connect so the session starts under it, and
            // under it the tile's request has to wait.
            receiver.setControlMode(1);
            controller = AppStart.connect();

            ActivityController<ControllerActivity> canceled = openController();
            assertTrue(AppStart.await(() -> dialogShows(R.string.master_request_wait)));
            ShadowDialog.getLatestDialog().findViewById(R.id.cb_neutral_custom).performClick();
            assertTrue(AppStart.await(canceled.get()::isFinishing));
            canceled.pause().stop().destroy();

            ActivityController<ControllerActivity> refused = openController();
            assertTrue(AppStart.await(() -> dialogShows(R.string.master_request_wait)));
            receiver.refuse();
            assertTrue(AppStart.await(() -> dialogShows(R.string.master_request_refuse)));
            ShadowDialog.getLatestDialog().findViewById(R.id.cb_neutral_custom).performClick();
            assertTrue(AppStart.await(refused.get()::isFinishing));
            refused.pause().stop().destroy();
        }
    }
}
