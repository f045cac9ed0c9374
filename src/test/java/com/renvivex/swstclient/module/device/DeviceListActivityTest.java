/*
 * Robolectric tests that drive the device list screen against a local Receiver that plays the
 * meeting-room side. Each test starts the host, opens a Receiver in try-with-resources and gives
 * it phones with function type/state pairs. It then connects the main screen, makes the app the
 * moderator and opens the list from the badge. Taps on row and toolbar controls are checked
 * through the JSON bodies of the kind-1 messages the Receiver recorded. The controller and list
 * fields are shared by the helpers and tearDown, so row, rowShows and listMatches work only after
 * moderate or openList has set list.
 */
package com.renvivex.swstclient.module.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.device.activity.DeviceListActivity;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import hosts.Receiver;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {
    /**
     * Set by AppStart.connect in each test, then handed to AppStart.close in tearDown.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Stays null until openList builds the list screen, which is why tearDown checks it first.
     */
    private ActivityController<DeviceListActivity> list;

    @After
    public void tearDown() {
        if (list != null) {
            // Takes the list screen back through the lifecycle that setup() ran forward, before
            // the main screen under it is closed.
            list.pause().stop().destroy();
        }
        AppStart.close(controller);
    }

    /** Connects, is made the moderator and opens the device list from the main screen's badge. */
    private void moderate(Receiver receiver) throws Exception {
        controller = AppStart.connect();
        receiver.grantModerator();
        View badge = controller.get().findViewById(R.id.device_imageView);
        // The badge is clicked only once it shows, after the moderator grant has reached the main
        // screen.
        assertTrue(AppStart.await(badge::isShown));
        badge.performClick();
        openList(receiver);
    }

    private void openList(Receiver receiver) throws Exception {
        // Idling runs the badge or panel click, so its startActivity is recorded before the intent
        // is read.
        AppStart.idle();
        // Takes, and so consumes, the last intent the main screen started; it is null if nothing
        // was started.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        list = Robolectric.buildActivity(DeviceListActivity.class, intent).setup();
        // Rows are filled from the connection later, so this polls until they match the Receiver
        // rather than checking once.
        assertTrue(AppStart.await(() -> listMatches(receiver)));
    }

    /** The list shows the receiver's other phones, and their count. */
    private boolean listMatches(Receiver receiver) {
        RecyclerView rows = list.get().findViewById(R.id.device_list);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children of the RecyclerView are read.
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The count line must equal device_count formatted with the number of rows shown; with
        // three other phones that is the string filled with "3", and with none it is filled with
        // "0".
        String count = list.get().getString(R.string.device_count, String.valueOf(names.size()));
        // Names are compared both by number and as a set, so order does not matter but a missing
        // or extra row fails.
        return names.size() == receiver.otherPhones().size() && new HashSet<>(names).equals(new HashSet<>(receiver.otherPhones()))
                && ((TextView) list.get().findViewById(R.id.device_count_text)).getText().toString().equals(count);
    }

    /**
     * Returns the first laid-out row whose name matches, or null if no row shows that name.
     */
    private View row(String name) {
        RecyclerView rows = list.get().findViewById(R.id.device_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * text is a string resource id; the check passes when that string appears in what
     * AppStart.describe gives for the row, and fails when no row has the name.
     */
    private boolean rowShows(String name, int text) {
        View row = row(name);
        return row != null && AppStart.describe(row).contains(list.get().getString(text));
    }

    /** The bodies of the moderator messages 1/id that reached the receiver. */
    private static List<JsonObject> sent(Receiver receiver, int id) {
        // The bodies keep the order of receiver.received(), which the tests rely on when they read
        // get(0) and get(1); the list is empty when no message matches.
        List<JsonObject> bodies = new ArrayList<>();
        for (ShareMessage message : receiver.received()) {
            if (message.getKind() == 1 && message.getPriority() == id) {
                bodies.add(JsonParser.parseString(message.getMessage()).getAsJsonObject());
            }
        }
        return bodies;
    }

    /** "identity type/state" of a 1/0x0F message's function. */
    private static String action(JsonObject body) {
        // Only the first entry of the functions array is read.
        JsonObject function = body.getAsJsonArray("functions").get(0).getAsJsonObject();
        // type and state are added as JsonElements, so numbers print bare: identity "id-bob", type
        // 6 and state 17 give "id-bob 6/17".
        return body.get("identity").getAsString() + " " + function.get("type") + "/" + function.get("state");
    }

    /**
     * Expects a dialog to have been shown; button is the id of the view to click inside it.
     */
    private static void answer(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        // Idles so the work started by the click runs before the test checks for messages.
        AppStart.idle();
    }

    private static boolean shows(ImageView view, int drawable) {
        // Compares the resource id the drawable was made from; a view with no drawable gives
        // false.
        return view.getDrawable() != null && shadowOf(view.getDrawable()).getCreatedFromResId() == drawable;
    }

    /** The in-app notice panel of the screen, when it shows. */
    private static View panel(android.app.Activity activity) {
        // Null means no panel: the title view is missing or hidden.
        View view = activity.findViewById(R.id.titleText);
        if (view == null || !view.isShown()) {
            return null;
        }
        // the panel lies on the screen's container, right under the content root
        while (view.getParent().getParent() != activity.findViewById(android.R.id.content)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aRequestFromAnotherPhoneShowsThePanelThatOpensTheListOrANotificationInTheBackground() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.addPhone("id-bob", "Bob");
            receiver.addPhone("id-eve", "Eve");
            controller = AppStart.connect();
            receiver.grantModerator();
            assertTrue(AppStart.await(controller.get().findViewById(R.id.device_imageView)::isShown));

            // A report for the first phone with type 6 and state 1 must bring up a panel that
            // holds its name followed by error_text_1.
            receiver.report("id-bob", 6, 1);
            String request = "Bob " + controller.get().getString(R.string.error_text_1);
            assertTrue(AppStart.await(() -> panel(controller.get()) != null
                    && AppStart.describe(panel(controller.get())).contains(request)));
            View panel = panel(controller.get());
            // A tap is sent as raw DOWN and UP events at (10, 10), 50 ms apart and with one down
            // time, so the panel's own touch handling is what opens the list.
            long now = SystemClock.uptimeMillis();
            panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
            openList(receiver);
            // Closing from the list must send one 0x0F message for that phone and clear the panel
            // from the main screen.
            row("Bob").findViewById(R.id.iv_close).performClick();
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 1));
            assertEquals("id-bob 6/17", action(sent(receiver, 0x0F).get(0)));
            assertTrue(AppStart.await(() -> panel(controller.get()) == null && rowShows("Bob", R.string.error_text_3)));

            Application app = RuntimeEnvironment.getApplication();
            // The shadow ActivityManager is given a single process for this package, marked as
            // background, before the next report arrives.
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
            receiver.report("id-eve", 7, 1);
            NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // In the background, the report for the second phone is expected as notification id 1,
            // with no panel on either screen.
            assertTrue(AppStart.await(() -> shadowOf(notifications).getNotification(1) != null));
            Notification posted = shadowOf(notifications).getNotification(1);
            assertEquals("Eve " + app.getString(R.string.function_text_1), posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertTrue(panel(list.get()) == null && panel(controller.get()) == null);
            // its tap brings up the main screen
            posted.contentIntent.send();
            // The notification's intent is sent, then the test waits until the next activity
            // started for the app is MainActivity.
            assertTrue(AppStart.await(() -> shadowOf(app).peekNextStartedActivity() != null
                    && MainActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())));
        }
    }

    @Test
    public void theBadgeOpensTheReceiversPhonesAndReportsKeepThemCurrent() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Control mode 1 is set before any phone is added or the app connects.
            receiver.setControlMode(1);
            receiver.addPhone("id-anna", "Anna", 6, 3);
            receiver.addPhone("id-bob", "Bob", 6, 1);
            receiver.addPhone("id-carl", "Carl");
            moderate(receiver);
            // Rows reflect the states the Receiver held before the list opened: state 3 shows
            // error_text_3 and state 1 shows error_text_1.
            assertTrue(rowShows("Anna", R.string.error_text_3));
            assertTrue(rowShows("Bob", R.string.error_text_1));

            // A phone added while the list is open must show up as a new row with its own function
            // text.
            receiver.addPhone("id-dora", "Dora", 7, 3);
            assertTrue(AppStart.await(() -> listMatches(receiver) && rowShows("Dora", R.string.function_text_3)));
            // A report that moves the function to state 0 must drop error_text_3 from that row.
            receiver.report("id-anna", 6, 0);
            assertTrue(AppStart.await(() -> !rowShows("Anna", R.string.error_text_3)));
        }
    }

    @Test
    public void aReportWithoutFunctionsRenamesTheRowAndKeepsItsShare() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.addPhone("id-bob", "Bob", 6, 3);
            moderate(receiver);
            // Only the name changes; the row keeps its text for the state the Receiver already
            // held.
            receiver.reportWithoutFunctions("id-bob", "Bobby");
            assertTrue(AppStart.await(() -> rowShows("Bobby", R.string.error_text_3)));
        }
    }

    @Test
    public void approvingARequestAndClosingTheShareSendTheGrantsAndTheRowShowsTheAnswer() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.addPhone("id-bob", "Bob", 6, 1);
            moderate(receiver);

            // The close icon sends 6/17, after which the row shows the same text as a phone held
            // at state 3.
            row("Bob").findViewById(R.id.iv_close).performClick();
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 1));
            assertEquals("id-bob 6/17", action(sent(receiver, 0x0F).get(0)));
            assertTrue(AppStart.await(() -> rowShows("Bob", R.string.error_text_3)));

            // The state icon then sends 6/19, the text goes, and the disconnect button shows in
            // its place.
            row("Bob").findViewById(R.id.iv_state).performClick();
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 2));
            assertEquals("id-bob 6/19", action(sent(receiver, 0x0F).get(1)));
            assertTrue(AppStart.await(() -> !rowShows("Bob", R.string.error_text_3) && row("Bob").findViewById(R.id.disconnect_btn).isShown()));
        }
    }

    @Test
    public void handingControlToAnotherPhoneAsksFirstAndACancelSendsNothing() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // One phone already holds type 3 at state 3, so handing type 3 to the other must first
            // ask, naming that phone.
            receiver.addPhone("id-anna", "Anna", 3, 3);
            receiver.addPhone("id-bob", "Bob", 3, 1);
            moderate(receiver);

            row("Bob").findViewById(R.id.iv_close).performClick();
            AppStart.idle();
            assertTrue(AppStart.describe(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                    .contains(list.get().getString(R.string.control_confirm_message, "Anna")));
            answer(R.id.cb_no_custom);
            // A No answer must send nothing for 500 ms; a message that came later would not be
            // caught.
            assertFalse(AppStart.await(() -> !sent(receiver, 0x0F).isEmpty(), 500));

            // The same row is tapped again, and Yes lets 3/17 through for that phone.
            row("Bob").findViewById(R.id.iv_close).performClick();
            AppStart.idle();
            answer(R.id.cb_yes_custom);
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 1));
            assertEquals("id-bob 3/17", action(sent(receiver, 0x0F).get(0)));
            assertTrue(AppStart.await(() -> rowShows("Bob", R.string.state_text_3)));
        }
    }

    @Test
    public void theMediaCloseAndTheTouchStarReachTheReceiver() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Two type/state pairs for one phone: 4/3 and 8/3.
            receiver.addPhone("id-anna", "Anna", 4, 3, 8, 3);
            moderate(receiver);
            assertTrue(rowShows("Anna", R.string.action_text_3));

            // The second action button sends 8/19, after which action_text_3 must leave the row.
            row("Anna").findViewById(R.id.iv_second_action).performClick();
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 1));
            assertEquals("id-anna 8/19", action(sent(receiver, 0x0F).get(0)));
            assertTrue(AppStart.await(() -> !rowShows("Anna", R.string.action_text_3)));

            ImageView star = row("Anna").findViewById(R.id.device_touch_enable);
            // The touch star starts shown and off; turning it on asks first, then sends 3/17 and
            // switches the icon to ic_star_on.
            assertTrue(star.isShown() && shows(star, R.drawable.ic_star_off));
            star.performClick();
            AppStart.idle();
            answer(R.id.cb_yes_custom);
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 2));
            assertEquals("id-anna 3/17", action(sent(receiver, 0x0F).get(1)));
            assertTrue(AppStart.await(() -> shows(row("Anna").findViewById(R.id.device_touch_enable), R.drawable.ic_star_on)));
        }
    }

    @Test
    public void disconnectingOnePhoneOrAllAfterConfirmingRemovesThem() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.addPhone("id-anna", "Anna");
            receiver.addPhone("id-bob", "Bob");
            receiver.addPhone("id-carl", "Carl", 6, 3);
            moderate(receiver);

            row("Anna").findViewById(R.id.disconnect_btn).performClick();
            AppStart.idle();
            answer(R.id.cb_yes_custom);
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 1));
            // Disconnecting one phone sends 1/19 with its identity, and the list must then match
            // the two phones the Receiver has left.
            assertEquals("id-anna 1/19", action(sent(receiver, 0x0F).get(0)));
            assertTrue(AppStart.await(() -> receiver.otherPhones().size() == 2 && listMatches(receiver)));

            View all = list.get().findViewById(R.id.id_disconnect_all);
            all.performClick();
            AppStart.idle();
            // Declining the disconnect-all dialog must add no second message within 500 ms.
            answer(R.id.cb_no_custom);
            assertFalse(AppStart.await(() -> sent(receiver, 0x0F).size() > 1, 500));

            all.performClick();
            AppStart.idle();
            answer(R.id.cb_yes_custom);
            assertTrue(AppStart.await(() -> sent(receiver, 0x0F).size() == 2));
            // The disconnect-all message carries the literal identity "whatever" with 1/20, and
            // the list must then be empty with the count formatted as "0".
            assertEquals("whatever 1/20", action(sent(receiver, 0x0F).get(1)));
            assertTrue(AppStart.await(() -> receiver.otherPhones().isEmpty() && listMatches(receiver)));
        }
    }

    @Test
    public void theLockToggleAndExitingTheManagerReachTheReceiver() throws Exception {
        AppStart.prepareHost();
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.addPhone("id-anna", "Anna", 6, 3);
            moderate(receiver);

            ImageView lock = list.get().findViewById(R.id.lock);
            assertTrue(lock.isShown() && shows(lock, R.drawable.ic_unlocked));
            lock.performClick();
            // The lock goes out as a 0x12 message, not 0x0F, and its body must have lockMode true.
            assertTrue(AppStart.await(() -> sent(receiver, 0x12).size() == 1));
            assertTrue(sent(receiver, 0x12).get(0).get("lockMode").getAsBoolean());
            assertTrue(AppStart.await(() -> shows(lock, R.drawable.ic_locked)));

            // Leaving the manager role after Yes must send one 0x0D message, finish the list
            // screen and hide the badge on the main screen.
            list.get().findViewById(R.id.manage).performClick();
            AppStart.idle();
            answer(R.id.cb_yes_custom);
            assertTrue(AppStart.await(() -> sent(receiver, 0x0D).size() == 1));
            assertTrue(list.get().isFinishing());
            assertTrue(AppStart.await(() -> !controller.get().findViewById(R.id.device_imageView).isShown()));
        }
    }
}
