/*
 * Shares the phone camera with a Receiver on the app's receiver port: AppStart connects the main
 * screen, Devices draws frames into the screen's encoder, and each test opens the camera screen
 * from its tile and taps its buttons. Progress is read from the receiver's log of share messages,
 * matched by kind and priority and here always of kind 7, and from its stream named "7 video". The
 * tests cover a stream ended by the receiver, pause, torch, clarity and orientation while
 * recording, and a video port that cannot be reached.
 */
package com.renvivex.swstclient.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.os.Looper;
import android.hardware.SensorManager;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import app.camera.CameraRecorder;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import hosts.Receiver;
import start.AppStart;
import start.Devices;

/** Sharing the camera with the receiver. */
@RunWith(RobolectricTestRunner.class)
public class CameraShareTest {
    private ActivityController<MainActivity> controller;
    /**
     * Set when a test opens the camera screen and put back to null once a test has destroyed it,
     * so tearDown only destroys a screen that is still alive.
     */
    private ActivityController<CameraActivity> camera;

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
        Devices.install();
    }

    @After
    public void tearDown() {
        if (camera != null) {
            // The screen lets go of its logic half a second after it is destroyed.
            camera.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Runs whether or not a camera screen was opened.
        AppStart.close(controller);
    }

    /**
     * Counts messages whose kind matches and whose priority equals id, so count(receiver, 7, 3) is
     * the number of 7/3 messages received so far.
     */
    private static int count(Receiver receiver, int kind, int id) {
        int count = 0;
        for (ShareMessage message : receiver.received()) {
            if (message.getKind() == kind && message.getPriority() == id) {
                count++;
            }
        }
        return count;
    }

    /** The camera screen's preview gets its surface, as the display system gives a TextureView one. */
    private CameraActivity openCamera() {
        // The intent comes from the main screen's tile; setup takes the screen through create,
        // start and resume.
        camera = Robolectric.buildActivity(CameraActivity.class, AppStart.openTile(controller.get(), CameraActivity.class)).setup();
        camera.windowFocusChanged(true);
        TextureView preview = camera.get().findViewById(R.id.camera_texture_view);
        // The surface comes up at a portrait size of 1080 by 1920.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(1), 1080, 1920);
        return camera.get();
    }

    /** The orientations the phone reported (7/4), in order. */
    private static String orientations(Receiver receiver) {
        StringBuilder out = new StringBuilder();
        for (ShareMessage message : receiver.received()) {
            if (message.getKind() == 7 && message.getPriority() == 4) {
                // Each orientation is appended as its digits, so reports of 1 and then 3 would
                // build "13".
                out.append(JsonParser.parseString(message.getMessage()).getAsJsonObject().get("orientation").getAsInt());
            }
        }
        return out.toString();
    }

    @Test
    public void recordStreamsTheCameraUntilTheReceiverStopsIt() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            CameraActivity activity = openCamera();
            activity.findViewById(R.id.record_btn).performClick();
            // After record the test waits in turn for one 7/2, the open "7 video" stream and one
            // 7/4 report.
            assertTrue(AppStart.await(() -> count(receiver, 7, 2) == 1));
            assertTrue(AppStart.await(() -> receiver.isOpen("7 video")));
            assertTrue(AppStart.await(() -> count(receiver, 7, 4) == 1));

            // cameraRecorder is private, so it is read by reflection; five frames are drawn into
            // its encoder.
            Devices.draw(Devices.encoderOf(ReflectionHelpers.getField(activity, "cameraRecorder")), 5);
            Receiver.Stream video = receiver.stream("7 video");
            // Five drawn frames give six units on the stream, and spsPpsFirst must hold for it.
            assertTrue(AppStart.await(() -> video.count() == 6));
            assertTrue(video.spsPpsFirst());

            // Pushed out by the receiver: its dialog, then the screen closes and the stream with it.
            receiver.stopStream(7, 2);
            String pushedOut = activity.getString(R.string.n_kick_out_intel);
            assertTrue(AppStart.await(() -> AppStart.shownDialog(pushedOut) != null));
            ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
            AppStart.idle();
            assertTrue(activity.isFinishing());
            // Destroyed here and the field nulled, so tearDown does not take this screen through
            // destroy a second time.
            camera.pause().stop().destroy();
            camera = null;
            assertTrue(AppStart.await(() -> !video.isOpen()));
            // No 7/3 goes out, because the receiver ended the share; the close button in the next
            // test does send one.
            assertEquals(0, count(receiver, 7, 3));
        }
    }

    @Test
    public void pauseTorchClarityAndTurningThePhoneWhileRecording() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            // The accelerometer is added before the screen opens, so it is present when the screen
            // starts.
            SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            CameraActivity activity = openCamera();
            View record = activity.findViewById(R.id.record_btn);
            record.performClick();
            assertTrue(AppStart.await(() -> count(receiver, 7, 4) == 1));
            // The recorder is private; its record target's enabled flag tracks whether frames are
            // drawn into the encoder.
            CameraRecorder recorder = ReflectionHelpers.getField(activity, "cameraRecorder");
            assertTrue(recorder.getRecordTarget().isEnabled());

            // Pause stops drawing into the encoder; record resumes it.
            record.performClick();
            assertFalse(recorder.getRecordTarget().isEnabled());
            record.performClick();
            assertTrue(recorder.getRecordTarget().isEnabled());

            activity.findViewById(R.id.light_btn).performClick();
            // The torch is checked on the Camera held by the recorder, also read by reflection.
            Camera device = ReflectionHelpers.getField(recorder, "camera");
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getParameters().getFlashMode());

            // Smooth restarts the encoder for the smaller record size.
            int formats = Devices.encoderFormats.size();
            TextView clarity = activity.findViewById(R.id.clarity_btn);
            clarity.performClick();
            assertEquals(activity.getString(R.string.n_smooth), clarity.getText().toString());
            assertTrue(AppStart.await(() -> Devices.encoderFormats.size() > formats));

            // Turned to landscape: the receiver is told the new orientation.
            for (int i = 0; i < 3; i++) {
                // Gravity of 9.8 along x alone is the phone lying on its side; the same reading is
                // sent three times, idling after each.
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
                AppStart.idle();
            }
            // endsWith checks only the latest report, whatever came before it.
            assertTrue(AppStart.await(() -> orientations(receiver).endsWith("3")));

            // Closing the screen stops the share (7/3) and its stream.
            activity.findViewById(R.id.close_btn).performClick();
            assertTrue(activity.isFinishing());
            camera.pause().stop().destroy();
            camera = null;
            // Both must hold together: one 7/3 message and the video stream closed.
            assertTrue(AppStart.await(() -> count(receiver, 7, 3) == 1 && !receiver.isOpen("7 video")));
        }
    }

    @Test
    public void aVideoPortThatCannotBeReachedFailsTheCameraAlone() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // The data ports are closed before connecting, so the connection itself succeeds and
            // only the video port fails.
            receiver.closeDataPorts(true);
            controller = AppStart.connect();
            CameraActivity activity = openCamera();
            activity.findViewById(R.id.record_btn).performClick();
            String failed = activity.getString(R.string.n_connect_fail);
            assertTrue(AppStart.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
            // The screen mirroring below takes no part: no capture consent is asked for.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }
}
