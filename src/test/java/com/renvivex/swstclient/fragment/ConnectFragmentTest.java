/*
 * Runs a connected session between the app and a test receiver on AppStart.RECEIVER_PORT and
 * checks what keeps it alive or ends it. Each test opens the receiver in try-with-resources and
 * connects through AppStart.connect. It then waits either on the receiver's recorded messages or
 * on the main activity's views, and tearDown closes that activity. The helpers filter recorded
 * messages by kind and by the priority field, which serves as the message id. They also build
 * one-key JSON bodies for the receiver to send and tell when the connect screen is back with a
 * given text.
 */
package com.renvivex.swstclient.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import hosts.Receiver;
import start.AppStart;

/** Keeping a connected session up: heartbeat, the receiver's state, both sides' disconnects, reconnects. */
@RunWith(RobolectricTestRunner.class)
public class ConnectFragmentTest {
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
    }

    @After
    public void tearDown() {
        AppStart.close(controller);
    }

    /**
     * Keeps the receiver's recorded messages whose kind equals kind and whose priority equals id,
     * in the order received() lists them.
     */
    private static List<ShareMessage> received(Receiver receiver, int kind, int id) {
        return receiver.received().stream()
                .filter(m -> m.getKind() == kind && m.getPriority() == id).collect(Collectors.toList());
    }

    /**
     * Gson's toJsonTree keeps the value's JSON type, so 2 goes out as a number and true as a
     * boolean.
     */
    private static JsonObject body(String key, Object value) {
        JsonObject body = new JsonObject();
        body.add(key, new Gson().toJsonTree(value));
        return body;
    }

    /**
     * Both parts must hold: the PIN field is visible, and the described content of the screen
     * contains the text, such as the disconnect reason.
     */
    private static boolean connectScreenShows(MainActivity activity, String text) {
        return activity.findViewById(R.id.connect_pin_view).isShown()
                && AppStart.describe(activity.findViewById(R.id.activity_content)).contains(text);
    }

    @Test
    public void heartbeatRunsBothWays() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            // After 3 s with nothing to write the phone sends (0,0); the receiver answers with its own.
            assertTrue(AppStart.await(() -> received(receiver, 0, 0).size() >= 2));
            assertTrue(AppStart.functionsShown(controller.get()));
        }
    }

    @Test
    public void theReceiversStateReachesTheScreens() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            View grab = controller.get().findViewById(R.id.screen_mirroring_action_button);
            // The mirroring button stays disabled until the receiver reports its window count, and
            // sending numOfWindows 2 enables it.
            assertFalse(grab.isEnabled());

            receiver.send(1, 0x6A, body("numOfWindows", 2));
            assertTrue(AppStart.await(grab::isEnabled));
            receiver.send(1, 0x69, body("fullScreen", true));
            // The fullScreen report reaches the button as its tag, which is expected to become 3.
            assertTrue(AppStart.await(() -> Integer.valueOf(3).equals(grab.getTag())));

            // A locked receiver window covers the remote desktop.
            Intent desktop = AppStart.openTile(controller.get(), RemoteDesktopActivity.class);
            ActivityController<RemoteDesktopActivity> desktopScreen = Robolectric.buildActivity(RemoteDesktopActivity.class, desktop).setup();
            // windowsLocked 1 raises the desktop_lock dialog over the remote desktop, and
            // windowsLocked 0 removes it again.
            receiver.send(1, 0x6E, body("windowsLocked", 1));
            String locked = controller.get().getString(R.string.desktop_lock);
            assertTrue(AppStart.await(() -> AppStart.shownDialog(locked) != null));
            receiver.send(1, 0x6E, body("windowsLocked", 0));
            assertTrue(AppStart.await(() -> AppStart.shownDialog(locked) == null));
            desktopScreen.pause().stop().destroy();
        }
    }

    @Test
    public void eitherSideDisconnectingBringsTheConnectScreenBack() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity activity = controller.get();
            // This disconnects from the phone side: the connect screen returns and the receiver
            // counts no phones left.
            activity.findViewById(R.id.connect_control_imageView).performClick();
            assertTrue(AppStart.await(() -> activity.findViewById(R.id.connect_pin_view).isShown()));
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 0));

            ((EditText) activity.findViewById(R.id.connect_pin_view)).setText(AppStart.RECEIVER_PIN);
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
            // This disconnects from the receiver side instead, and the phone must answer with the
            // screen_disconnect text on its connect screen.
            receiver.disconnectPhones();
            assertTrue(AppStart.await(() -> connectScreenShows(activity, activity.getString(R.string.screen_disconnect))));
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 0));
        }
    }

    @Test
    public void anUnregisteredReceiverIsLeftAfterTenMinutes() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity activity = controller.get();
            // activated 0 marks the receiver as unregistered. The 300 ms wait on a condition that
            // never holds only lets that message reach the app before the clock is moved.
            receiver.send(1, 0x6D, body("activated", 0));
            AppStart.await(() -> false, 300);

            // Running the main looper ten minutes ahead fires the delayed leave, and the warning
            // text is formatted with the minute count "10".
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            String warning = activity.getString(R.string.connect_unactived_warn, "10");
            assertTrue(AppStart.await(() -> connectScreenShows(activity, warning)));
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 0));
        }
    }

    @Test
    public void aNetworkDropReconnectsOnceTheReceiverIsBack() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            // The receiver stops accepting connections before the Wi-Fi drop is broadcast, so a
            // reconnect attempt in the next 2.5 s cannot reach it.
            receiver.stopListening();
            NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    .putExtra(WifiManager.EXTRA_NETWORK_INFO, down));
            // There are fewer than two kind 1, id 1 messages, because only the first connect's
            // request is recorded while the receiver is away.
            assertFalse(AppStart.await(() -> received(receiver, 1, 1).size() > 1, 2_500));

            receiver.listen();
            // Once the receiver listens again, exactly one more such request arrives, and its
            // body's connectType field reads 1.
            assertTrue(AppStart.await(() -> received(receiver, 1, 1).size() == 2));
            JsonObject again = JsonParser.parseString(received(receiver, 1, 1).get(1).getMessage()).getAsJsonObject();
            assertEquals(1, again.get("connectType").getAsInt());
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 1 && AppStart.functionsShown(controller.get())));
        }
    }
}
