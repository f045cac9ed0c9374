/*
 * Checks that the Updater asks for the update dialog when the store offers a newer version.
 * updateDialogFor builds and inits an Updater and points the update SDK at a local UpdateGateway
 * through its preferences. It then subscribes to ACTION_SHOW_UPDATE_DIALOG on the ActionBus before
 * running the given check. The main looper is pumped until that action arrives or 20 seconds pass,
 * and the action's PlayAppInfo is returned.
 */
package com.renvivex.swstclient.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvivex.libmyousdk.UpdateAgent;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.UpdateLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import hosts.UpdateGateway;
import io.reactivex.disposables.Disposable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdaterTest {

    @Test
    public void newerStoreVersionAsksForTheUpdateDialog() throws Exception {
        // The check is started through setAutoUpdate(false), and the info handed to the dialog
        // carries the store's 9.0.0.1.
        PlayAppInfo found = updateDialogFor("9.0.0.1", updater -> updater.setAutoUpdate(false));
        assertEquals("9.0.0.1", found.getAppVersion());
    }

    /**
     * Two-part versions compare too; only the dialog's arrival is checked, not its content.
     */
    @Test
    public void twoPartStoreVersionAboveTheLocalOneAsksForTheUpdateDialog() throws Exception {
        // the local version is taken as 1.9
        updateDialogFor("2.0", updater -> updater.checkUpdate("1.9"));
    }

    /** Runs the check against a gateway offering storeVersion and returns what the update dialog is asked to show. */
    private static PlayAppInfo updateDialogFor(String storeVersion, Consumer<Updater> check) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (UpdateGateway gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET",
                "com.renvivex.infocus.client", storeVersion, new byte[16])) {
            Updater updater = new Updater();
            updater.init(app);
            // The SDK reads its gateway from its preferences when debug mode is set.
            app.getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit()
                    .putString("base_url", gateway.url()).commit();
            UpdateAgent.getInstance().setDebugMode(false);

            CountDownLatch shown = new CountDownLatch(1);
            PlayAppInfo[] found = new PlayAppInfo[1];
            // Subscribed before the check runs, so an action sent during the check is not missed.
            Disposable subscription = ActionBus.observeSingleAction(UpdateLogic.class,
                    UpdateLogic.ACTION_SHOW_UPDATE_DIALOG).subscribe(action -> {
                found[0] = (PlayAppInfo) action.getExtra();
                shown.countDown();
            });
            check.accept(updater);
            long end = System.currentTimeMillis() + 20000;
            // The latch is polled every 10 ms with the main looper idled between polls, so work
            // the check posts there can run; on time-out the message lists the checks the gateway
            // saw.
            while (!shown.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue("timed out, gateway asked: " + gateway.checks(), System.currentTimeMillis() < end);
            }
            // Disposed so the subscription does not outlive this call.
            subscription.dispose();
            return found[0];
        }
    }
}
