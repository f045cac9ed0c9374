package com.renvivex.swstclient.module.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import app.services.ServiceLocator;
import hosts.Receiver;
import start.AppStart;

/** The receiver's desktop on the phone, opened from its tile: its stream into the decoder, touches back as mouse messages. */
@RunWith(RobolectricTestRunner.class)
public class RemoteDesktopActivityTest {
    private ActivityController<MainActivity> controller;
    private ActivityController<RemoteDesktopActivity> desktop;
    /** The NAL unit types the decoder is fed: the codec shadow takes the input and gives no pixels. */
    private final List<Integer> decoded = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
        ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(512 * 1024, 512 * 1024,
                (in, out) -> decoded.add(in.get(4) & 0x1F)));
    }

    @After
    public void tearDown() {
        desktop.pause().stop().destroy();
        AppStart.close(controller);
    }

    private static List<ShareMessage> of(List<ShareMessage> log, int kind, int id) {
        return log.stream().filter(m -> m.getKind() == kind && m.getPriority() == id).collect(Collectors.toList());
    }

    private static JsonObject body(ShareMessage message) {
        return JsonParser.parseString(message.getMessage()).getAsJsonObject();
    }

    private RemoteDesktopActivity openStreaming() throws Exception {
        controller = AppStart.connect();
        return openDesktop();
    }

    /** Opens the desktop from its tile and waits for the receiver's stream and the mouse control it brings. */
    private RemoteDesktopActivity openDesktop() throws Exception {
        Intent intent = AppStart.openTile(controller.get(), RemoteDesktopActivity.class);
        // The system's part: the display turns as the manifest asks, and the view's surface comes up at its size.
        ActivityInfo info = controller.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        if (info.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            RuntimeEnvironment.setQualifiers("+land");
        }
        desktop = Robolectric.buildActivity(RemoteDesktopActivity.class, intent).setup();
        TextureView view = desktop.get().findViewById(R.id.remote_screen_texture_view);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        assertTrue(AppStart.await(() -> decoded.size() >= 7
                && ReflectionHelpers.getField(ServiceLocator.network().getSession(), "channel") != null));
        return desktop.get();
    }

    @Test
    public void theDesktopStreamIsDecodedAndTouchesMarksAndTextGoBack() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            RemoteDesktopActivity activity = openStreaming();
            // SPS and PPS first, then the key frame and the others, each frame as it came.
            assertEquals(Arrays.asList(7, 8, 5, 1, 1, 1, 1), decoded);
            assertEquals(2, body(of(receiver.received(), 3, 1).get(0)).get("requestType").getAsInt());
            assertTrue(activity.findViewById(R.id.remote_screen_btn_group).isShown());

            // A tap in the middle of the picture clicks the middle of the receiver's screen.
            View view = activity.findViewById(R.id.remote_screen_texture_view);
            long now = SystemClock.uptimeMillis();
            float x = view.getWidth() / 2f;
            float y = view.getHeight() / 2f;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            assertTrue(AppStart.await(() -> !of(receiver.controlReceived(), 3, 26).isEmpty()));
            JsonObject click = body(of(receiver.controlReceived(), 3, 26).get(0));
            assertEquals(32767, click.get("x").getAsInt());
            assertEquals(32767, click.get("y").getAsInt());

            // The receiver starts marking: the bar shows, and the eraser goes back as mark mode 1.
            JsonObject marking = new JsonObject();
            marking.addProperty("state", 0);
            receiver.send(4, 5, marking);
            assertTrue(AppStart.await(() -> activity.findViewById(R.id.mark_eraser_button) != null
                    && activity.findViewById(R.id.mark_eraser_button).isShown()));
            activity.findViewById(R.id.mark_eraser_button).performClick();
            assertTrue(AppStart.await(() -> !of(receiver.received(), 4, 6).isEmpty()));
            assertEquals(1, body(of(receiver.received(), 4, 6).get(0)).get("mode").getAsInt());

            // The keyboard button: typed text goes over the command channel.
            activity.findViewById(R.id.remote_screen_keyboard_button).performClick();
            EditText input = activity.findViewById(R.id.remote_screen_keyboard_input);
            assertTrue(input.hasFocus());
            input.append("hi");
            assertTrue(AppStart.await(() -> !of(receiver.received(), 3, 3).isEmpty()));
            assertEquals("hi", body(of(receiver.received(), 3, 3).get(0)).get("content").getAsString());

            // Quit stops the cast and the mouse control.
            activity.findViewById(R.id.remote_screen_quit_button).performClick();
            assertTrue(AppStart.await(() -> !of(receiver.received(), 4, 3).isEmpty() && !of(receiver.received(), 3, 2).isEmpty()));
            assertTrue(activity.isFinishing());

            // Opened again on the same receiver, the desktop streams again.
            desktop.pause().stop().destroy();
            decoded.clear();
            openDesktop();
            assertEquals(Arrays.asList(7, 8, 5, 1, 1, 1, 1), decoded);
        }
    }

    @Test
    public void theReceiverStoppingTheDesktopIsShownAndClosesIt() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            RemoteDesktopActivity activity = openStreaming();
            JsonObject stop = new JsonObject();
            stop.addProperty("type", 2);
            receiver.send(4, 0x67, stop);
            String text = activity.getString(R.string.desktop_server_stopped);
            assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppStart.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppStart.await(activity::isFinishing));
            // The receiver stopped it, so the phone sends no stop of its own.
            assertTrue(of(receiver.received(), 4, 3).isEmpty());
        }
    }
}
