/*
 * Launches MainActivity against Receiver instances on the test host and checks how the phone
 * finds, lists and connects to receivers: by discovery, a typed PIN, a receiver password or a
 * scanned QR code. It also checks that the connection survives a rotation and a second launch, and
 * that a wake lock follows the activity's life. Each test prepares the host in setUp and launches
 * or connects through AppStart. tearDown closes the activity unless the test already destroyed it
 * and cleared the controller. AppStart.await polls a condition; a false result at a given timeout
 * is used to assert that something did not happen. AppStart.idle runs pending work.
 */
package com.renvivex.swstclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.res.view.pinview.PinView;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;
import java.util.Arrays;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import hosts.Receiver;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Set by each test. A test that destroys the activity itself sets this to null so tearDown
     * skips it.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            AppStart.close(controller);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
    }

    @Test
    public void startShowsTheReceiverFoundAndChoosingItConnects() throws Exception {
        // Opened in try-with-resources so the receiver is closed even when an assertion fails.
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Announcing before launch lets the first search find the receiver. The PIN field and
            // the discovery list both show at start.
            AppStart.announce(receiver);
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            assertTrue(activity.findViewById(R.id.connect_pin_view).isShown());
            assertTrue(activity.findViewById(R.id.connect_discover_view).isShown());

            assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 1));
            assertTrue(AppStart.describe(activity.findViewById(R.id.connect_discover_view)).contains("Meeting Room"));

            // choosing it connects
            RecyclerView list = activity.findViewById(R.id.discover_device_list);
            // Clicking the first row starts the connection, and functionsShown turns true once it
            // is made.
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
        }
    }

    @Test
    public void aTypedPinConnectsAndShowsTheFunctions() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            ((EditText) activity.findViewById(R.id.connect_pin_view)).setText(AppStart.RECEIVER_PIN);

            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
            // The connect request is the received message with kind 1 and priority 1. Its JSON
            // body must carry the typed PIN as pinCode.
            ShareMessage request = receiver.received().stream()
                    .filter(m -> m.getKind() == 1 && m.getPriority() == 1).findFirst().get();
            JsonObject body = JsonParser.parseString(request.getMessage()).getAsJsonObject();
            assertEquals(AppStart.RECEIVER_PIN, body.get("pinCode").getAsString());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.connect_control_imageView).getVisibility());
        }
    }

    @Test
    public void theConnectionOutlivesARotationAndASecondLaunchAndTheWakeLockEndsWithTheScreen() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity activity = controller.get();
            Configuration landscape = new Configuration(activity.getResources().getConfiguration());
            landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
            controller.configurationChange(landscape);
            // assertSame shows that the rotation did not recreate the activity.
            assertSame(activity, controller.get());

            // A second launch closes at once, as it is not the task's root.
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class);
            // Marked as not the task root, the second instance closes during create.
            shadowOf(second.get()).setIsTaskRoot(false);
            second.create().destroy();
            // A false result after one second means the receiver's connected-phone count never
            // fell to zero.
            assertFalse(AppStart.await(() -> receiver.connectedPhones() == 0, 1000));
            assertTrue(AppStart.functionsShown(activity));

            // Stopped while connected, the phone keeps a wake lock until the screen ends.
            controller.pause().stop();
            // Stopping while connected leaves the wake lock held. Destroying the activity releases
            // it, and nulling the controller keeps tearDown from closing it again.
            assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
            controller.destroy();
            controller = null;
            assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        }
    }

    @Test
    public void aRunningReceiverStaysListedAndDropsOffWhenItStops() throws Exception {
        // Not in a try block, because the test closes it itself to make it stop answering.
        Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT);
        AppStart.announce(receiver);
        controller = AppStart.launch();
        MainActivity activity = controller.get();
        assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 1));

        // Listed past 11 s from its first answer only because it answers the next searches (every 5 s).
        assertFalse(AppStart.await(() -> AppStart.listedReceivers(activity) == 0, 6_000));
        // The 6 s wait plus this 6 s idle keep the receiver listed past 11 s from its first
        // answer, so a count still at one shows it was refreshed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, AppStart.listedReceivers(activity));

        // Once closed, the receiver stops answering and drops off the list.
        receiver.close();
        assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 0));
    }

    @Test
    public void theLastConnectedReceiverSortsFirst() throws Exception {
        try (Receiver meetingRoom = new Receiver("Meeting Room", AppStart.RECEIVER_PORT);
             Receiver zeta = new Receiver("Zeta", "127.0.0.3", 7385)) {
            AppStart.announce(meetingRoom);
            AppStart.announce(zeta);
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 2));
            // Before any connection, Meeting Room is in row 0. After connecting to Zeta in row 1
            // and clicking the control image, the list returns with Zeta in row 0.
            assertEquals("Meeting Room", listedName(activity, 0));

            pick(activity, 1);
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
            activity.findViewById(R.id.connect_control_imageView).performClick();
            assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 2 && "Zeta".equals(listedName(activity, 0))));
            assertTrue(AppStart.describe(activity.findViewById(R.id.connect_discover_view)).contains("/"));
        }
    }

    @Test
    public void aProtectedReceiverTakesOnlyItsPassword() throws Exception {
        try (Receiver receiver = new Receiver("Board Room", AppStart.RECEIVER_PORT)) {
            // The receiver asks for this four-digit password before accepting a connection.
            receiver.setPassword("2468");
            AppStart.announce(receiver);
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            assertTrue(AppStart.await(() -> AppStart.listedReceivers(activity) == 1));

            pick(activity, 0);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            PinView password = dialog.findViewById(R.id.pin_code_view);
            // The password field has four items, matching the length of the password.
            assertEquals(4, password.getItemCount());
            // A wrong password shows the tips view and sends nothing: the receiver's inbox stays
            // empty for a second.
            password.setText("1357");
            dialog.findViewById(R.id.cb_yes_custom).performClick();
            AppStart.idle();
            assertTrue(dialog.findViewById(R.id.pin_code_tips).isShown());
            assertFalse(AppStart.await(() -> !receiver.received().isEmpty(), 1_000));

            // The right password connects and closes the dialog.
            password.setText("2468");
            dialog.findViewById(R.id.cb_yes_custom).performClick();
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void aMalformedOrUnknownPinIsRefusedAndTheScreenStaysUsable() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.launch();
            MainActivity activity = controller.get();
            EditText pin = activity.findViewById(R.id.connect_pin_view);
            String refused = activity.getString(R.string.connect_pin_error);

            // 999999 is past the six-digit range, 000013 names 127.0.0.3, where nothing listens.
            for (String code : new String[]{"999999", "000013"}) {
                pin.setText(code);
                // Each refused code clears and re-enables the field, and the content view shows
                // the error text. The wait covers both.
                assertTrue(AppStart.await(() -> pin.isEnabled() && pin.length() == 0));
                assertTrue(AppStart.describe(activity.findViewById(R.id.activity_content)).contains(refused));
            }
            // Neither refused code reached the receiver.
            assertTrue(receiver.received().isEmpty());

            // The field stays usable: the valid PIN still connects afterwards.
            pin.setText(AppStart.RECEIVER_PIN);
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
        }
    }

    @Test
    public void aScannedQrCodeConnectsByItsPin() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // A back-facing camera 0 and the CAMERA permission are registered before launch so the
            // scanner can open the camera.
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            controller = AppStart.launch();
            MainActivity activity = controller.get();

            // The top-bar right icon starts the scanner for a result, and the scanner activity is
            // built from that same intent.
            activity.findViewById(R.id.ic_top_bar_right).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(QRCodeScannerActivity.class.getName(), scan.intent.getComponent().getClassName());
            ActivityController<QRCodeScannerActivity> scanScreen = Robolectric.buildActivity(QRCodeScannerActivity.class, scan.intent).setup();
            QRCodeScannerActivity scanner = scanScreen.get();
            // The camera hands the scan view a preview frame showing the code.
            Camera camera = Camera.open(0);
            ((QRCodeView) scanner.findViewById(R.id.scanner_view))
                    .onPreviewFrame(frameShowing("https://share.example/join?pinCode=" + AppStart.RECEIVER_PIN, camera), camera);
            // The scanner finishes once it decodes the frame.
            assertTrue(AppStart.await(scanner::isFinishing));

            // The scanner's result code and intent are passed back to MainActivity with
            // receiveResult before the scanner is torn down.
            shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            scanScreen.pause().stop().destroy();
            assertTrue(AppStart.await(() -> AppStart.functionsShown(activity)));
            // The first message the receiver got must contain the PIN taken from the scanned text.
            assertTrue(receiver.received().get(0).getMessage().contains(AppStart.RECEIVER_PIN));
        }
    }

    /** A preview frame (luminance first) with the QR code of the text in its middle. */
    private static byte[] frameShowing(String text, Camera camera) throws Exception {
        // The code is square, with the preview height as its side. For example, a 640x480 preview
        // gives a 480x480 code.
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // A YUV 4:2:0 frame holds width*height luminance bytes followed by half as many chroma
        // bytes. For 640x480 that is 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0xFF makes the background white. Dark modules are written as 0 only in the luminance
        // plane, at row y and column left+x; for 640x480, left is (640-480)/2 = 80, so the code is
        // centered.
        Arrays.fill(frame, (byte) 0xFF);
        int left = (size.width - size.height) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.height; x++) {
                if (code.get(x, y)) {
                    frame[y * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /**
     * Returns null when the row is not laid out, so an await condition that uses it stays false
     * instead of throwing.
     */
    private static String listedName(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.discover_device_list);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        return row == null ? null : ((TextView) row.itemView.findViewById(R.id.device_item_name)).getText().toString();
    }

    private static void pick(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.discover_device_list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Idles after the click so the dialog or connection it starts is under way before the
        // caller checks.
        AppStart.idle();
    }
}
