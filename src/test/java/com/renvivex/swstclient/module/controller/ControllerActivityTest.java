/*
 * Drives the remote controller screen against a Receiver, opened from the main screen's tile once
 * AppStart has connected. openGranted waits until the loading view is gone and the network
 * session's channel is set before a test touches anything. Messages are picked from the receiver's
 * two logs, received() and controlReceived(), by kind and priority, and here always of kind 3. The
 * tests cover the touchpad and a menu key, typing, a cancelled touch, the motion pattern picked
 * and kept, and the receiver ending control; tearDown resets the pattern because it outlives each
 * test.
 */
package com.renvivex.swstclient.module.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.controller.activity.ControllerPatternActivity;
import com.renvivex.swstclient.module.controller.view.CustomGallery;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import app.services.ServiceLocator;
import hosts.Receiver;
import start.AppStart;

/** The remote controller, opened from its tile, against the stand-in receiver's TCP and UDP logs. */
@RunWith(RobolectricTestRunner.class)
public class ControllerActivityTest {
    private ActivityController<MainActivity> controller;
    private ActivityController<ControllerActivity> remote;

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
    }

    @After
    public void tearDown() {
        remote.pause().stop().destroy();
        AppStart.close(controller);
        // The picked pattern is kept for the process.
        ClientSettings.getInstance().setPattern(ControllerPatternActivity.MODE_TOUCHPAD);
    }

    /**
     * Keeps the log's order, so get(0) is the earliest matching message.
     */
    private static List<ShareMessage> of(List<ShareMessage> log, int kind, int id) {
        return log.stream().filter(m -> m.getKind() == kind && m.getPriority() == id).collect(Collectors.toList());
    }

    /**
     * The message text is parsed as one JSON object.
     */
    private static JsonObject body(ShareMessage message) {
        return JsonParser.parseString(message.getMessage()).getAsJsonObject();
    }

    /** Opens the controller from its tile and waits until the receiver grants control and the UDP port is bound. */
    private ControllerActivity openGranted() throws InterruptedException {
        controller = AppStart.connect();
        Intent intent = AppStart.openTile(controller.get(), ControllerActivity.class);
        remote = Robolectric.buildActivity(ControllerActivity.class, intent).setup();
        View loading = remote.get().findViewById(R.id.controller_loading);
        // The session's channel field is private, so it is read by reflection; both conditions
        // must hold before the test goes on.
        assertTrue(AppStart.await(() -> loading.getVisibility() == View.GONE
                && ReflectionHelpers.getField(ServiceLocator.network().getSession(), "channel") != null));
        return remote.get();
    }

    /**
     * Down time and event time are both now and the meta state is 0, giving one single-pointer
     * event per call.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void pickMenuItem(ControllerActivity activity, int position) {
        // The more button opens a popup whose content is a ListView; clicking a row by position
        // picks it, row 0 being the pattern picker and row 1 show desktop in these tests.
        activity.findViewById(R.id.controller_more).performClick();
        ((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, position, position);
    }

    @Test
    public void touchpadKeyAndTypedTextReachTheReceiver() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            ControllerActivity activity = openGranted();
            // The first 3/1 on the received() log carries requestType 1.
            assertEquals(1, body(of(receiver.received(), 3, 1).get(0)).get("requestType").getAsInt());

            // Touchpad: a drag on the move area moves the pointer by its offset, and the short touch clicks.
            View moveArea = activity.findViewById(R.id.move_area);
            touch(moveArea, MotionEvent.ACTION_DOWN, 10, 10);
            // The drag from x 10 to x 40 is 30 px along x with no change in y.
            touch(moveArea, MotionEvent.ACTION_MOVE, 40, 10);
            touch(moveArea, MotionEvent.ACTION_UP, 40, 10);
            // The menu's "show desktop" is the function key 5.
            pickMenuItem(activity, 1);
            // Both the click (3/26) and the function key (3/63) must be in the control log before
            // the move is read.
            assertTrue(AppStart.await(() -> !of(receiver.controlReceived(), 3, 26).isEmpty()
                    && !of(receiver.controlReceived(), 3, 63).isEmpty()));
            JsonObject move = body(of(receiver.controlReceived(), 3, 25).get(0));
            // x is 65535 × 30 over the larger side of the move area; if that side were 1000 px, x
            // would be 1966.05, matched within 0.01.
            assertEquals(65535.0 * 30 / Math.max(moveArea.getWidth(), moveArea.getHeight()), move.get("x").getAsDouble(), 0.01);
            assertEquals(0, move.get("enable").getAsInt());
            assertEquals(5, body(of(receiver.controlReceived(), 3, 63).get(0)).get("function").getAsInt());

            // The keyboard button: a typed word, then a backspace, go over the command channel.
            activity.findViewById(R.id.controller_keyboard).performClick();
            EditText input = activity.findViewById(R.id.controller_input);
            assertTrue(input.hasFocus());
            input.append("hello");
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            // The backspace is awaited as a 3/4 message, and the test then expects the earlier 3/3
            // to hold the whole word.
            assertTrue(AppStart.await(() -> !of(receiver.received(), 3, 4).isEmpty()));
            assertEquals("hello", body(of(receiver.received(), 3, 3).get(0)).get("content").getAsString());

            // Back ends the session.
            activity.findViewById(R.id.controller_back).performClick();
            // Back sets RESULT_OK on the screen, and a 3/2 then goes out on the received() log.
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(AppStart.await(() -> !of(receiver.received(), 3, 2).isEmpty()));
        }
    }

    @Test
    public void aCancelledTouchOnThePadSendsNoClick() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            ControllerActivity activity = openGranted();
            View moveArea = activity.findViewById(R.id.move_area);
            touch(moveArea, MotionEvent.ACTION_DOWN, 10, 10);
            touch(moveArea, MotionEvent.ACTION_CANCEL, 10, 10);
            // Idling lets anything the cancelled touch would send go out before the menu pick.
            AppStart.idle();
            // The function key goes out on the same channel after anything the touch sent.
            pickMenuItem(activity, 1);
            assertTrue(AppStart.await(() -> !of(receiver.controlReceived(), 3, 63).isEmpty()));
            // Checked only once 3/63 is in, so a click from the touch would already be logged.
            assertTrue(of(receiver.controlReceived(), 3, 26).isEmpty());
        }
    }

    @Test
    public void thePickedPatternMovesByGyroAndIsKept() throws Exception {
        // The gyroscope is added before openGranted builds the screen, so it is present when the
        // screen starts.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(sensors).addSensor(gyroscope);
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            ControllerActivity activity = openGranted();
            pickMenuItem(activity, 0);
            // Row 0 starts the pattern picker for a result, and its intent is used to build the
            // picker screen by hand.
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            ActivityController<ControllerPatternActivity> patterns =
                    Robolectric.buildActivity(ControllerPatternActivity.class, picker.intent).setup();
            // A slow swipe to the left moves the gallery on to the next pattern.
            ((CustomGallery) patterns.get().findViewById(R.id.pattern_gallery)).fling(300);
            assertEquals(patterns.get().getResources().getStringArray(R.array.pattern_names)[ControllerPatternActivity.MODE_MOTION],
                    ((TextView) patterns.get().findViewById(R.id.pattern_name)).getText().toString());
            patterns.get().findViewById(R.id.pattern_gallery).findViewWithTag(ControllerPatternActivity.MODE_MOTION).performClick();
            // The picker's result code and intent are handed back to the controller as the system
            // would deliver them.
            shadowOf(activity).receiveResult(picker.intent, shadowOf(patterns.get()).getResultCode(),
                    shadowOf(patterns.get()).getResultIntent());
            patterns.pause().stop().destroy();
            AppStart.idle();
            // The pad's view is rebuilt while the fragment stays.
            FragmentManager fragments = activity.getSupportFragmentManager();
            Fragment pad = fragments.findFragmentById(R.id.controller_fragment_container);
            fragments.beginTransaction().detach(pad).commitNow();
            fragments.beginTransaction().attach(pad).commitNow();
            AppStart.idle();

            // Turning the phone moves the pointer by an offset; a tap on the pad clicks.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(gyroscope, new float[]{-0.1f, 0f, 0.3f}).build());
            View touchPad = activity.findViewById(R.id.touch_pad);
            // Down and up at the same point with no move is the tap that sends 3/26.
            touch(touchPad, MotionEvent.ACTION_DOWN, 5, 5);
            touch(touchPad, MotionEvent.ACTION_UP, 5, 5);
            assertTrue(AppStart.await(() -> !of(receiver.controlReceived(), 3, 25).isEmpty()
                    && !of(receiver.controlReceived(), 3, 26).isEmpty()));
            JsonObject move = body(of(receiver.controlReceived(), 3, 25).get(0));
            assertTrue(move.get("x").getAsDouble() < 0 && move.get("y").getAsDouble() > 0);

            // The controller opens next time with the picked pattern.
            activity.findViewById(R.id.controller_back).performClick();
            // openTile builds a fresh intent; -1 comes back if KEY_PATTERN is missing, which fails
            // the check.
            assertEquals(ControllerPatternActivity.MODE_MOTION,
                    AppStart.openTile(controller.get(), ControllerActivity.class).getIntExtra(ControllerActivity.KEY_PATTERN, -1));
        }
    }

    @Test
    public void theReceiverEndingControlIsShownAndClosesTheController() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            ControllerActivity activity = openGranted();
            JsonObject exit = new JsonObject();
            exit.addProperty("type", 2);
            // The receiver sends 3/0x66 with type 2 to end control from its side.
            receiver.send(3, 0x66, exit);
            String text = activity.getString(R.string.controller_server_exit);
            // The dialog's decor view is described as text and searched for the exit string.
            assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && AppStart.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text)));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppStart.await(activity::isFinishing));
            // The receiver closed it, so the phone sends no stop of its own.
            assertTrue(of(receiver.received(), 3, 2).isEmpty());
        }
    }
}
