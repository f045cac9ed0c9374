/*
 * Checks what MainActivity starts on its own: an update check against an UpdateGateway, push
 * messages from a PushServer, the privacy, plan and location consent dialogs with analytics
 * reports to an AnalyticsCollector, and a log list opened by quick taps on the title. Each
 * service's address reaches the app before launch: shared preferences for the update check, system
 * properties for push and analytics. tearDown closes the screens and clears both properties so
 * later tests start without them. Dialogs are found by title through AppStart.shownDialog, and
 * their buttons are pressed by label through AppStart.tap.
 */
package com.renvivex.swstclient.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.device.activity.DeviceListActivity;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.renvivex.swstclient.view.BadgeView;
import com.renvivex.swstclient.view.UpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import hosts.AnalyticsCollector;
import hosts.PushServer;
import hosts.Receiver;
import hosts.UpdateGateway;
import start.AppStart;

/** What the app does by itself at start: the update check, push messages, consent, the log viewer. */
@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {
    private ActivityController<MainActivity> main;
    /**
     * Built only by tests that follow a tap into settings. tearDown destroys it only when set.
     */
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() throws Exception {
        AppStart.prepareHost();
    }

    @After
    public void tearDown() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        AppStart.close(main);
        System.clearProperty(FridayReportUtil.URL_SETTING);
        System.clearProperty("pushsdk.url");
    }

    private static View window(Dialog dialog) {
        // Button labels are searched in the decor view, which holds the whole dialog layout.
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void aNewerVersionAtStartShowsTheUpdateDialogAndTheSettingsDot() throws Exception {
        try (UpdateGateway gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET",
                "com.renvivex.infocus.client", "9.0.0.1", new byte[16])) {
            // Written before launch so the update check goes to the gateway. commit writes
            // synchronously, so the value is stored before the activity starts.
            RuntimeEnvironment.getApplication().getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit()
                    .putString("base_url", gateway.url()).commit();
            main = AppStart.launch();
            MainActivity activity = main.get();

            // The update dialog appears without any tap, and its title names the offered version
            // 9.0.0.1.
            assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.update_new_version_found, "9.0.0.1"),
                    ((TextView) update.findViewById(R.id.id_update_dialog_title)).getText().toString());
            // Exactly one check is made, for this package.
            assertEquals(Arrays.asList("infoCheck com.renvivex.infocus.client"), gateway.checks());

            // Update now opens the package's market page and dismisses the dialog, and the
            // settings icon then shows its dot.
            update.findViewById(R.id.id_update_now).performClick();
            assertEquals("market://details?id=com.renvivex.infocus.client", AppStart.started().getDataString());
            assertFalse(update.isShowing());
            assertTrue(((BadgeView) activity.findViewById(R.id.ic_settings)).isDotShown());
            activity.findViewById(R.id.ic_settings).performClick();
            // The settings screen is built from the intent the icon click started, and it shows
            // the update hint.
            settings = Robolectric.buildActivity(SettingsActivity.class, AppStart.started()).setup();
            assertTrue(settings.get().findViewById(R.id.update_hint_view).isShown());
        }
    }

    @Test
    public void pushMessagesShowAfterStartAndAfterConnectingAndTheirButtonsOpenTheirPages() throws Exception {
        try (PushServer push = new PushServer(); Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Set before launch so the push client fetches from this server.
            System.setProperty("pushsdk.url", push.url());
            // Two messages are held for the client before launch, and both must show as dialogs.
            push.hold("client", message("Welcome", "About", "{type:1, target:'about'}", "Settings", "{type:1, target:'setting'}"));
            push.hold("client", message("Manage", "Devices", "{type:1, target:'device'}", "News", "{type:3, target:'https://www.example.com/news'}"));
            main = AppStart.launch();
            assertTrue(AppStart.await(() -> AppStart.shownDialog("Manage") != null));

            // Type 1 actions open the page their target names: about for About and device for
            // Devices.
            AppStart.tap(window(AppStart.shownDialog("Welcome")), "About");
            assertEquals(AboutActivity.class.getName(), AppStart.started().getComponent().getClassName());
            AppStart.tap(window(AppStart.shownDialog("Manage")), "Devices");
            assertEquals(DeviceListActivity.class.getName(), AppStart.started().getComponent().getClassName());

            // A new message by the time the app connects: the list is fetched again and shown anew.
            push.hold("client", message("Rate us", "Store", "{type:2}", "", "null"));
            ((android.widget.EditText) main.get().findViewById(R.id.connect_pin_view)).setText(AppStart.RECEIVER_PIN);
            // Waits until the third message shows and the functions screen is up, both brought
            // about by the connection.
            assertTrue(AppStart.await(() -> AppStart.shownDialog("Rate us") != null && AppStart.functionsShown(main.get())));
            // Two fetches for the same client: one at start and one after connecting.
            assertEquals(Arrays.asList("client", "client"), push.fetches());

            // The earlier dialogs are shown again, so their other buttons can still be tapped.
            AppStart.tap(window(AppStart.shownDialog("Welcome")), "Settings");
            assertEquals(SettingsActivity.class.getName(), AppStart.started().getComponent().getClassName());
            AppStart.tap(window(AppStart.shownDialog("Manage")), "News");
            // A type 3 action opens its target as a web address. The type 2 action checked next
            // opens the app's market page.
            assertEquals("https://www.example.com/news", AppStart.started().getDataString());
            AppStart.tap(window(AppStart.shownDialog("Rate us")), "Store");
            assertEquals("market://details?id=com.renvivex.infocus.client", AppStart.started().getDataString());
        }
    }

    private static String message(String title, String positive, String positiveAction, String negative, String negativeAction) {
        // Builds one message in relaxed JSON, with unquoted keys and single quotes. It has
        // repeatCount -1, is cancelable, and has one content entry with an empty locale code whose
        // body is the title plus " text". The actions are inserted unquoted, so passing null gives
        // a null negative action.
        return "{repeatCount:-1, cancelable:true, contents:[{localeCode:'', title:'" + title + "', content:'" + title
                + " text', positiveButtonText:'" + positive + "', negativeButtonText:'" + negative + "'}],"
                + " positiveAction:" + positiveAction + ", negativeAction:" + negativeAction + "}";
    }

    @Test
    public void firstStartAsksForPrivacyThenThePlanThenLocationAndTheChoiceTurnsAnalyticsOn() throws Exception {
        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            // Set before launch so analytics reports go to the collector.
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            main = AppStart.launch();
            MainActivity activity = main.get();

            // The order is fixed: privacy policy, then the plan, then the location notice. Each
            // dialog must be showing before its button is tapped.
            AppStart.tap(window(AppStart.shownDialog(activity.getString(R.string.privacy_policy_title))), activity.getString(R.string.dialog_positive));
            AppStart.tap(window(AppStart.shownDialog(activity.getString(R.string.uep_title))), activity.getString(R.string.dialog_positive));
            AppStart.tap(window(AppStart.shownDialog(activity.getString(R.string.location_notice_title))), activity.getString(R.string.common_turn_on));
            // Turning location on requests only fine location.
            assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION),
                    Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

            activity.findViewById(R.id.ic_settings).performClick();
            // With the plan accepted, opening settings reports client_settings_use. The wait
            // allows up to 10 s.
            assertNotNull(collector.await("client_settings_use", 10_000));
        }
    }

    @Test
    public void aRefusedPolicyClosesTheAppAndADeclinedPlanKeepsAnalyticsOff() throws Exception {
        main = AppStart.launch();
        // Refusing the policy finishes the activity, so it is closed before the second launch.
        AppStart.tap(window(AppStart.shownDialog(main.get().getString(R.string.privacy_policy_title))), main.get().getString(R.string.dialog_negative));
        assertTrue(main.get().isFinishing());
        AppStart.close(main);

        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            main = AppStart.launch();
            MainActivity activity = main.get();
            AppStart.tap(window(AppStart.shownDialog(activity.getString(R.string.privacy_policy_title))), activity.getString(R.string.dialog_positive));
            AppStart.tap(window(AppStart.shownDialog(activity.getString(R.string.uep_title))), activity.getString(R.string.dialog_negative));
            // Declining the plan still leads on to the location notice.
            assertNotNull(AppStart.shownDialog(activity.getString(R.string.location_notice_title)));

            activity.findViewById(R.id.ic_settings).performClick();
            // No event arrives within 1.5 s, and the plan switch in settings is off.
            assertNull(collector.await("client_settings_use", 1_500));
            settings = Robolectric.buildActivity(SettingsActivity.class, AppStart.started()).setup();
            assertFalse(((android.widget.Switch) settings.get().findViewById(R.id.user_plan_switch)).isChecked());
        }
    }

    @Test
    public void fiveQuickTapsOnTheTitleListTheLogFilesToOpenOrClear() {
        main = AppStart.launch();
        MainActivity activity = main.get();
        View title = activity.findViewById(R.id.title_textView);
        // Four taps, then 1.1 s of idle, then one tap: the pause breaks the run, so no dialog
        // appears. That one tap plus the next four make five in a row, which opens the log list.
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        title.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        for (int i = 0; i < 4; i++) {
            title.performClick();
        }

        AlertDialog logs = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(logs.isShowing());
        File[] files = activity.getExternalFilesDir("log").listFiles();
        ListView list = logs.getListView();
        // The list shows one row per file in the app's external log directory.
        assertEquals(files.length, list.getCount());
        assertTrue(list.getItemAtPosition(0).toString().endsWith(".xlog"));

        // Tapping a row opens it with a view intent on a content URI whose path ends with that
        // file's name.
        shadowOf(list).performItemClick(0);
        Intent open = AppStart.started();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertTrue(open.getData().getPath().endsWith((String) list.getItemAtPosition(0)));

        // Five more taps reopen the list. Its negative button deletes every listed file, which is
        // checked after idling.
        for (int i = 0; i < 5; i++) {
            title.performClick();
        }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppStart.idle();
        for (File file : files) {
            assertFalse(file.getName(), file.exists());
        }
    }
}
