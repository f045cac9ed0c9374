/*
 * Exercises screen mirroring and preview from the main screen against a local Receiver under
 * Robolectric. setUp prepares the host and installs the fake devices. Each test connects, starts
 * capture by a button or a receiver request, and goes through answerConsent, which also starts
 * ScreenRecordService with the intent the app asked for. Frames and sound are pushed into the live
 * encoder, reached by reflection from the projection fragment. The receiver's named streams, its
 * messages matched by kind and priority, and the encoder formats Devices records are then checked,
 * and tearDown closes the main screen.
 */
package com.renvivex.swstclient.module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.libscreencamera.base.AudioEncoder;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.screen.activity.ScreenPermissionActivity;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import hosts.Receiver;
import start.AppStart;
import start.Devices;

/** Mirroring the phone's screen, with its sound, to the receiver. */
@RunWith(RobolectricTestRunner.class)
public class ScreenMirroringTest {
    /**
     * Set by each test's connect and closed in tearDown.
     */
    private ActivityController<MainActivity> controller;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
        Devices.install();
    }

    @After
    public void tearDown() {
        AppStart.close(controller);
    }

    /**
     * Looked up through the menu fragment's child manager on each call, so it always returns the
     * instance in place at that moment.
     */
    private ScreenProjectionFragment projection() {
        return (ScreenProjectionFragment) controller.get().getMenuFragment().getChildFragmentManager()
                .findFragmentById(R.id.fragment_screen_projection);
    }

    /**
     * Keeps overwriting on each match, so the latest message of that kind and priority wins; null
     * if none.
     */
    private static ShareMessage last(Receiver receiver, int kind, int id) {
        ShareMessage found = null;
        for (ShareMessage message : receiver.received()) {
            if (message.getKind() == kind && message.getPriority() == id) {
                found = message;
            }
        }
        return found;
    }

    /** The system shows its capture-consent dialog; the user answers; the foreground service then gets the projection. */
    private ServiceController<ScreenRecordService> answerConsent(boolean allow) {
        // The next activity the app started must be the permission screen.
        Intent permission = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenPermissionActivity.class.getName(), permission.getComponent().getClassName());
        ActivityController<ScreenPermissionActivity> consent = Robolectric.buildActivity(ScreenPermissionActivity.class, permission).setup();
        // Devices answers for the user, and the permission screen must finish whether consent is
        // given or refused.
        Devices.consent(consent.get(), allow);
        assertTrue(consent.get().isFinishing());
        consent.pause().stop().destroy();
        // Clears leftover started activities, so the next call sees only a new request.
        shadowOf(app).clearNextStartedActivities();
        Intent service = shadowOf(app).getNextStartedService();
        // On refusal no service is built and null comes back; on consent the service is created
        // and given a start command with no flags and start id 1.
        return allow ? Robolectric.buildService(ScreenRecordService.class, service).create().startCommand(0, 1) : null;
    }

    private Object mirror() {
        // Reads private fields by name, projectionController on the fragment and then its
        // mirrorController, so renaming either breaks this.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(projection(), "projectionController"), "mirrorController");
    }

    /** The hardware encoder of a running recorder (a ScreenMirrorController's). */
    private static MediaCodec encoder(Object mirror) throws InterruptedException {
        // Waits until Devices finds an encoder in the recorder held in the screenRecorder field,
        // then reads it again.
        AppStart.await(() -> Devices.encoderOf(ReflectionHelpers.getField(mirror, "screenRecorder")) != null);
        return Devices.encoderOf(ReflectionHelpers.getField(mirror, "screenRecorder"));
    }

    /** The user's next tap comes a while later (the buttons ignore taps within half a second of the last). */
    private static void later() {
        // One second of main-looper time passes, past the half-second window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static JsonObject body(ShareMessage message) {
        // The message text is parsed as a JSON object, and any other JSON shape throws.
        return JsonParser.parseString(message.getMessage()).getAsJsonObject();
    }

    @Test
    public void theMirrorButtonStreamsScreenAndSoundUntilTheReceiverStops() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            controller.get().findViewById(R.id.screen_mirroring_mirror_button).performClick();
            // The tap only queues the consent request; idling lets it start before answerConsent
            // reads it.
            AppStart.idle();
            ServiceController<ScreenRecordService> service = answerConsent(true);

            // The receiver sends its window size before the ports; mirroring starts at that size.
            assertTrue(AppStart.await(() -> last(receiver, 6, 2) != null));
            // A mirror started from the button sends authorizeMode 0 in its kind 6, priority 2
            // message.
            assertEquals(0, body(last(receiver, 6, 2)).get("authorizeMode").getAsInt());
            assertTrue(AppStart.await(() -> receiver.isOpen("6 video") && receiver.isOpen("6 audio")));
            assertTrue(AppStart.await(() -> last(receiver, 6, 4) != null));
            // The kind 6, priority 4 message carries orientation 1.
            assertEquals(1, body(last(receiver, 6, 4)).get("orientation").getAsInt());
            Devices.draw(encoder(mirror()), 5);
            Receiver.Stream video = receiver.stream("6 video");
            // Five drawn frames must give six packets on the video stream, with the 7 and 8
            // entries leading, then 5, then three 1s.
            assertTrue(AppStart.await(() -> video.count() == 6));
            assertTrue(video.spsPpsFirst());
            assertEquals(Arrays.asList(7, 8, 5, 1, 1, 1), video.nalTypes());
            // The mirror controller itself is the audio encoder's listener, so three sound buffers
            // fed to it must come out as three audio packets.
            Devices.playSound((AudioEncoder.AudioEncoderListener) mirror(), 3);
            assertTrue(AppStart.await(() -> receiver.stream("6 audio").count() == 3));

            // A new window size from the receiver, then a clarity choice, each restart the encoder.
            int formats = Devices.encoderFormats.size();
            receiver.resize(6, 960, 540);
            assertTrue(AppStart.await(() -> Devices.encoderFormats.size() > formats));
            later();
            controller.get().findViewById(R.id.screen_mirroring_clarity_button).performClick();
            View options = shadowOf(app).getLatestPopupWindow().getContentView();
            options.findViewById(R.id.clarity_option_ordinary).performClick();
            // bitrateFactor is bit rate over pixel count, and the ordinary option must give 0.75;
            // for a 960 by 540 format that is 388,800 out of 518,400 pixels.
            assertTrue(AppStart.await(() -> bitrateFactor(Devices.encoderFormats.get(Devices.encoderFormats.size() - 1)) == 0.75f));

            // Stopping from the receiver closes both streams, ends projecting and stops the
            // service; the test still destroys its service controller itself.
            receiver.stopStream(6, 1);
            assertTrue(AppStart.await(() -> !video.isOpen() && !receiver.isOpen("6 audio")));
            assertFalse(projection().isProjecting());
            assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();

            // The next session encodes at the chosen clarity.
            later();
            int before = Devices.encoderFormats.size();
            controller.get().findViewById(R.id.screen_mirroring_mirror_button).performClick();
            AppStart.idle();
            service = answerConsent(true);
            assertTrue(AppStart.await(() -> Devices.encoderFormats.size() > before));
            // The new session's latest format must keep the 0.75 factor, so the clarity choice
            // outlives the session.
            assertEquals(0.75f, bitrateFactor(Devices.encoderFormats.get(Devices.encoderFormats.size() - 1)), 0f);
            service.destroy();
        }
    }

    private static float bitrateFactor(MediaFormat format) {
        // The bit rate is cast to float before dividing, so the result keeps its fraction.
        return (float) format.getInteger(MediaFormat.KEY_BIT_RATE)
                / (format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT));
    }

    @Test
    public void theReceiverInvitesAndAsksForAPreview() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            // The user turns the invitation down in the consent dialog; the receiver is told (6/1).
            receiver.invite();
            assertTrue(AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null));
            // Consent is refused, no service is built, and the receiver must get kind 6, priority
            // 1 while nothing is projecting.
            answerConsent(false);
            assertTrue(AppStart.await(() -> last(receiver, 6, 1) != null));
            assertFalse(projection().isProjecting());

            // A 640 by 360 preview request asks for consent again.
            receiver.askPreview(640, 360);
            assertTrue(AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null));
            ServiceController<ScreenRecordService> service = answerConsent(true);
            assertTrue(AppStart.await(() -> receiver.isOpen("6 preview")));
            // The preview fragment's recorder is reached through its private recordHelper field.
            Object preview = ReflectionHelpers.getField(projection().getChildFragmentManager().findFragmentById(R.id.screen_preview), "recordHelper");
            Devices.draw(encoder(preview), 3);
            Receiver.Stream stream = receiver.stream("6 preview");
            // As with the mirror stream, three drawn frames must give one more packet, four, with
            // the header first.
            assertTrue(AppStart.await(() -> stream.count() == 4));
            assertTrue(stream.spsPpsFirst());

            receiver.endPreview();
            assertTrue(AppStart.await(() -> !stream.isOpen()));
            assertEquals(ScreenRecordService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy();
        }
    }

    @Test
    public void closingOnThePhoneEndsTheSessionOnTheReceiver() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            controller.get().findViewById(R.id.screen_mirroring_mirror_button).performClick();
            AppStart.idle();
            ServiceController<ScreenRecordService> service = answerConsent(true);
            View close = controller.get().findViewById(R.id.screen_mirroring_close_button);
            assertTrue(AppStart.await(() -> close.isShown() && receiver.isOpen("6 video")));

            // Spaces the close tap past the half-second window, so it is not ignored.
            later();
            close.performClick();
            // Closing must send kind 6, priority 3 and close the video stream, after which the
            // mirror button shows again.
            assertTrue(AppStart.await(() -> last(receiver, 6, 3) != null && !receiver.isOpen("6 video")));
            assertFalse(projection().isProjecting());
            assertTrue(controller.get().findViewById(R.id.screen_mirroring_mirror_button).isShown());
            service.destroy();
        }
    }

    @Test
    public void aReceiverOverItsWindowLimitRefusesAndTheUserIsTold() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Set before connecting, so the stream request is answered with -101; the app then
            // shows the limit text with 4 filled in, and no stream opens.
            receiver.setStreamResult(-101);
            controller = AppStart.connect();
            controller.get().findViewById(R.id.screen_mirroring_mirror_button).performClick();
            AppStart.idle();
            ServiceController<ScreenRecordService> service = answerConsent(true);
            String limit = app.getString(R.string.mirror_maxdevice, "4");
            assertTrue(AppStart.await(() -> AppStart.shownDialog(limit) != null));
            assertFalse(projection().isProjecting());
            assertTrue(receiver.streams().isEmpty());
            service.destroy();
        }
    }
}
