/*
 * Drives the settings area under Robolectric, starting from the main screen: each test launches or
 * connects the app through AppStart, clicks through to Settings, About, Policy, Develop or
 * Feedback, and checks both what the screen shows and what a test host received. The hosts are a
 * receiver, an analytics collector, an update gateway and a log server. Every screen built by open
 * is kept in screens so tearDown can take them down newest first before closing main. tearDown
 * also clears the analytics URL property some tests set. setUp only prepares the host, so each
 * test must assign main itself before opening any screen.
 */
package com.renvivex.swstclient.module.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.BuildInfo;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.res.view.pinview.PinView;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;
import com.renvivex.swstclient.module.settings.activity.DevelopActivity;
import com.renvivex.swstclient.module.settings.activity.FeedbackActivity;
import com.renvivex.swstclient.module.settings.activity.PolicyActivity;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.renvivex.swstclient.view.UpdateDialog;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.services.ServiceLocator;
import hosts.AnalyticsCollector;
import hosts.LogServer;
import hosts.Receiver;
import hosts.UpdateGateway;
import start.AppStart;

/** Settings and the screens it leads to, each reached from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * Controller of the main activity, assigned in each test by launch or connect and passed to
     * AppStart.close in tearDown.
     */
    private ActivityController<MainActivity> main;
    /**
     * Controllers built by open, in the order the screens were opened, so tearDown can unwind them
     * in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Only prepares the host; which way the app starts, launched or already connected, is
        // chosen per test.
        AppStart.prepareHost();
    }

    @After
    public void tearDown() {
        // Runs from last to first, so a screen opened on top of another is paused, stopped and
        // destroyed before the one beneath it, as a back stack would unwind.
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        // Closed after every child screen, so nothing opened from main outlives it.
        AppStart.close(main);
        // System properties are JVM-wide, so an analytics URL set by one test would otherwise
        // still be set in the next.
        System.clearProperty(FridayReportUtil.URL_SETTING);
    }

    /**
     * Builds the activity for an intent the app itself started, after checking that the intent
     * targets the expected class; the controller is recorded for tearDown, and AppStart.idle runs
     * before the activity is returned.
     */
    private <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Without this check a click that started some other screen would go unnoticed, because
        // the requested class would be built anyway.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, as opening it from a
        // click would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        AppStart.idle();
        return controller.get();
    }

    /**
     * Needs main to be assigned first: it clicks the settings icon there and opens whatever that
     * click started, which must be SettingsActivity.
     */
    private SettingsActivity openSettings() {
        main.get().findViewById(R.id.ic_settings).performClick();
        return open(AppStart.started(), SettingsActivity.class);
    }

    /**
     * Passes through Settings on the way, so both Settings and About end up in screens.
     */
    private AboutActivity openAbout() {
        openSettings().findViewById(R.id.about_layout).performClick();
        return open(AppStart.started(), AboutActivity.class);
    }

    /**
     * Reads the text of the view with that id; it throws ClassCastException if the id belongs to a
     * view that is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * A receiver named Meeting Room listens on the receiver port while the name is edited in
     * Settings, and then a pin typed on the main screen makes a connection whose request must
     * carry the new name.
     */
    @Test
    public void aRenamedDeviceConnectsUnderItsNewNameAndAnEmptyNameIsRefused() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            main = AppStart.launch();
            SettingsActivity settings = openSettings();
            settings.findViewById(R.id.device_name_layout).performClick();
            Dialog rename = ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.dialog_edit_editText);
            View save = rename.findViewById(R.id.dialog_save_textView);

            // The two invalid cases behave differently: an empty field disables save outright,
            // while a whitespace-only name leaves save clickable but keeps the dialog open and
            // shows the anomaly message.
            name.setText("");
            assertFalse(save.isEnabled());
            name.setText("   ");
            save.performClick();
            assertTrue(rename.isShowing());
            assertTrue(rename.findViewById(R.id.dialog_anomaly_textView).isShown());

            // A valid name closes the dialog, and the settings row shows it at once, without
            // reopening the screen.
            name.setText("Board Phone");
            save.performClick();
            assertFalse(rename.isShowing());
            assertEquals("Board Phone", text(settings, R.id.device_name_text));

            ((EditText) main.get().findViewById(R.id.connect_pin_view)).setText(AppStart.RECEIVER_PIN);
            // Typing the pin starts the connection; the test waits until the functions view shows
            // on main before it looks at what the receiver got.
            assertTrue(AppStart.await(() -> AppStart.functionsShown(main.get())));
            // From everything the receiver got, the first message whose kind and priority are both
            // 1 is taken; its body is JSON with a deviceName field.
            ShareMessage request = receiver.received().stream()
                    .filter(m -> m.getKind() == 1 && m.getPriority() == 1).findFirst().get();
            assertEquals("Board Phone", JsonParser.parseString(request.getMessage()).getAsJsonObject().get("deviceName").getAsString());
        }
    }

    /**
     * The receiver stays up for the whole test; connect leaves main with one phone on it before
     * Settings opens.
     */
    @Test
    public void theAdvancedCodeSwitchAsksBeforeItEndsTheConnection() throws Exception {
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            main = AppStart.connect();
            SettingsActivity settings = openSettings();
            Switch advanced = settings.findViewById(R.id.advance_code_switch);
            String question = settings.getString(R.string.advance_mode_confirm_title);

            advanced.performClick();
            // The confirm dialog is found by its title string, and its buttons by their text.
            AppStart.tap(AppStart.shownDialog(question).getWindow().getDecorView(), settings.getString(R.string.cancel));
            // After a cancel the switch stays off, and the receiver still counts exactly one
            // connected phone.
            assertFalse(advanced.isChecked());
            assertEquals(1, receiver.connectedPhones());

            // Asked again: the switch still listens after a cancel.
            advanced.performClick();
            AppStart.tap(AppStart.shownDialog(question).getWindow().getDecorView(), settings.getString(R.string.confirm));
            // Confirming finishes Settings straight away, while the disconnect and the pin view
            // coming back are awaited rather than checked at once.
            assertTrue(settings.isFinishing());
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 0
                    && main.get().findViewById(R.id.connect_pin_view).isShown()));
            // The connect screen now takes the advanced (nine-digit) code.
            assertEquals(9, ((PinView) main.get().findViewById(R.id.connect_pin_view)).getItemCount());
        }
    }

    /**
     * The collector's URL goes into the report setting before launch. The first press on the user
     * plan switch must send client_settings_userplan. The second press opens the revoke dialog,
     * and its negative button must lead to app_exit.
     */
    @Test
    public void theUserExperienceSwitchTurnsAnalyticsOnAndItsRevokeDialogTurnsThemOff() throws Exception {
        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            main = AppStart.launch();
            SettingsActivity settings = openSettings();
            Switch plan = settings.findViewById(R.id.user_plan_switch);

            press(plan);
            assertNotNull(collector.await("client_settings_userplan", 10_000));
            press(plan);
            AppStart.tap(AppStart.shownDialog(settings.getString(R.string.uep_dialog_title)).getWindow().getDecorView(),
                    settings.getString(R.string.uep_dialog_negative));
            assertNotNull(collector.await("app_exit", 10_000));

            // With analytics off, opening About must send no client_about event; a short 1.5
            // second wait is enough to show that nothing came.
            settings.findViewById(R.id.about_layout).performClick();
            assertNull(collector.await("client_about", 1_500));
            // The revoke also leaves the switch unchecked.
            assertFalse(plan.isChecked());
        }
    }

    /** A finger on the switch: pressed while it clicks. */
    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
        view.setPressed(false);
        AppStart.idle();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheStoreThePagesAndDevelopMode() {
        main = AppStart.launch();
        AboutActivity about = openAbout();
        // The version line is the app name, then " v", then the version name; one click on it
        // appends the build date and commit id in parentheses.
        String version = about.getString(R.string.app_name) + " v" + BuildInfo.VERSION_NAME;
        assertEquals(version, text(about, R.id.version_text));
        about.findViewById(R.id.version_text).performClick();
        assertEquals(version + "(" + BuildInfo.BUILD_DATE + " " + BuildInfo.COMMIT_ID + ")", text(about, R.id.version_text));

        // Each row fires an intent that the test reads back. The update row gives a market URI for
        // the app's package, and the agreement row gives PolicyActivity with the agreement URL as
        // policy_extra_url. The privacy row gives the privacy title as policy_extra_key.
        about.findViewById(R.id.check_update_layout).performClick();
        assertEquals("market://details?id=com.renvivex.infocus.client", AppStart.started().getDataString());
        about.findViewById(R.id.service_agreement_layout).performClick();
        Intent agreement = AppStart.started();
        assertEquals(PolicyActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals(about.getString(R.string.service_agreement_url), agreement.getStringExtra("policy_extra_url"));
        about.findViewById(R.id.privacy_policy_layout).performClick();
        assertEquals(about.getString(R.string.privacy_policy_title), AppStart.started().getStringExtra("policy_extra_key"));

        // Four taps count only within a second (the phone has been up for longer).
        View entry = about.findViewById(R.id.develop_mode_entry);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        for (int i = 0; i < 3; i++) {
            entry.performClick();
        }
        // Three taps, then 1.1 s, then one more: those four taps span more than a second, so
        // nothing starts and assertNull holds. The next three land within a second of that fourth
        // tap, and together with it they make four, so DevelopActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        entry.performClick();
        assertNull(AppStart.started());
        for (int i = 0; i < 3; i++) {
            entry.performClick();
        }
        assertEquals(DevelopActivity.class.getName(), AppStart.started().getComponent().getClassName());
    }

    /**
     * Opened from the user plan text, the policy page shows the plan title and loads the plan URL.
     * The progress bar mirrors the chrome client, a host lookup error switches to the bundled
     * offline page, and finishing that page hides the bar.
     */
    @Test
    public void aPolicyPageLoadsItsUrlWithTitleAndProgressAndFallsBackToTheLocalPage() throws Exception {
        main = AppStart.launch();
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.user_plan_text).performClick();
        PolicyActivity policy = open(AppStart.started(), PolicyActivity.class);

        assertEquals(policy.getString(R.string.user_plan_title), text(policy, R.id.policy_title_text));
        WebView web = policy.findViewById(R.id.policy_web_view);
        ShadowWebView page = shadowOf(web);
        String url = policy.getString(R.string.user_plan_url);
        assertEquals(url, page.getLastLoadedUrl());
        ProgressBar progress = policy.findViewById(R.id.policy_progress_bar);
        // Robolectric's WebView loads nothing by itself, so the callbacks the activity installed
        // are called by hand.
        page.getWebChromeClient().onProgressChanged(web, 60);
        assertEquals(60, progress.getProgress());
        assertTrue(progress.isShown());

        // The error is reported for the URL that was just loaded, the way a lookup failure would
        // arrive.
        page.getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", url);
        assertEquals("file:///android_res/raw/policy_offline.html", page.getLastLoadedUrl());
        // The offline page's raw resource must exist and must not be empty.
        assertTrue(policy.getResources().openRawResource(R.raw.policy_offline).available() > 0);
        // Finishing is reported for the offline URL, the one loaded last, and only then does the
        // bar go.
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertFalse(progress.isShown());
    }

    @Test
    public void developModeSetsTheReportServerPushDebugAndTheVersionTheUpdaterComparesWith() throws Exception {
        try (UpdateGateway gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET",
                "com.renvivex.infocus.client", BuildInfo.VERSION_NAME, new byte[16]);
             AnalyticsCollector collector = new AnalyticsCollector()) {
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            // Done before launch, so the update client made while the app starts already points at
            // the gateway.
            useGateway(gateway);
            main = AppStart.launch();
            // Analytics on at first start.
            Activity activity = main.get();
            // The privacy dialog is accepted first and then the user experience one, in the order
            // they appear.
            AppStart.tap(AppStart.shownDialog(activity.getString(R.string.privacy_policy_title)).getWindow().getDecorView(),
                    activity.getString(R.string.dialog_positive));
            AppStart.tap(AppStart.shownDialog(activity.getString(R.string.uep_title)).getWindow().getDecorView(),
                    activity.getString(R.string.dialog_positive));
            // The store holds this very version: nothing to show.
            assertTrue(AppStart.await(() -> gateway.checks().size() == 1
                    && !(boolean) ReflectionHelpers.getField(ServiceLocator.updater(), "checkingUpdate")));
            // The wait covers exactly one gateway check and the updater's private checkingUpdate
            // flag, read through reflection, going false; only after both does the missing
            // UpdateDialog prove that nothing newer was found.
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);

            AboutActivity about = openAbout();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            // Four taps right after the 1.1 s idle fall within one second and open the develop
            // screen.
            for (int i = 0; i < 4; i++) {
                about.findViewById(R.id.develop_mode_entry).performClick();
            }
            DevelopActivity develop = open(AppStart.started(), DevelopActivity.class);
            // The develop screen's preferences live in the fragment held by settings_container.
            PreferenceFragmentCompat preferences = (PreferenceFragmentCompat) ((FragmentActivity) develop)
                    .getSupportFragmentManager().findFragmentById(R.id.settings_container);

            ListPreference server = (ListPreference) preferences.findPreference("data_server");
            // After test is chosen as data_server, the next version click on About sends
            // client_about_version with server_type test in its JSON.
            choose(server, "test");
            about.findViewById(R.id.version_text).performClick();
            assertEquals("test", new JSONObject(collector.await("client_about_version", 10_000)).getString("server_type"));

            SwitchPreference push = (SwitchPreference) preferences.findPreference("push_message_debug");
            // One click toggles the preference, and the app config reflects the change at once.
            push.performClick();
            assertTrue(push.isChecked());
            assertTrue(ServiceLocator.app().getConfig().isPushMessageDebug());

            EditTextPreference local = (EditTextPreference) preferences.findPreference("local_version_debug");
            // Does what the edit dialog does on OK: the text is stored only if the change listener
            // accepts it, and the summary then shows the stored value.
            if (local.callChangeListener("5.0.0.1")) {
                local.setText("5.0.0.1");
            }
            assertEquals("5.0.0.1", local.getSummary().toString());
            // Checked again against that version, the store's is newer.
            assertTrue(AppStart.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
            // The dialog's text is update_new_version_found filled with the built version name;
            // two checks in total means one at start and one after the change.
            assertNotNull(AppStart.shownDialog(develop.getString(R.string.update_new_version_found, BuildInfo.VERSION_NAME)));
            assertEquals(2, gateway.checks().size());
        }
    }

    /** What the list's dialog does when an entry is picked. */
    private static void choose(ListPreference preference, String value) {
        // A pick the listener rejects leaves the old value in place.
        if (preference.callChangeListener(value)) {
            preference.setValue(value);
        }
    }

    /** The update SDK's own gateway setting, read when its client is made. */
    private static void useGateway(UpdateGateway gateway) {
        // commit writes synchronously, so the URL is stored before the test launches the app.
        RuntimeEnvironment.getApplication().getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit()
                .putString("base_url", gateway.url()).commit();
    }

    /**
     * Feedback opens in the collecting state. The primary button uploads, and on success an
     * eight-character code appears; the log server keeps a zip under that code, and the copy
     * button puts the code on the clipboard.
     */
    @Test
    public void feedbackUploadsTheAppsLogsAndShowsTheCodeToCopy() throws Exception {
        // Taken from LogServer.shared and not closed here, unlike the hosts other tests open and
        // close in their own try blocks.
        LogServer server = LogServer.shared();
        main = AppStart.launch();
        openSettings().findViewById(R.id.feedback_layout).performClick();
        FeedbackActivity feedback = open(AppStart.started(), FeedbackActivity.class);
        assertEquals(feedback.getString(R.string.feedback_collecting), text(feedback, R.id.feedback_title_text));

        feedback.findViewById(R.id.feedback_primary_button).performClick();
        // The upload is awaited until the title switches to the success string.
        assertTrue(AppStart.await(() -> feedback.getString(R.string.feedback_upload_succeeded).equals(text(feedback, R.id.feedback_title_text))));
        String code = text(feedback, R.id.feedback_code_view);
        assertEquals(8, code.length());
        assertTrue(feedback.findViewById(R.id.feedback_code_view).isShown());

        // The server keeps the archive under that code, with the app's own log among the reports.
        StringBuilder logs = new StringBuilder();
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.fileFor(code)))) {
            // Every entry name is collected. Only entries whose names end in .xlog are read in
            // full, 4096 bytes at a time, and decoded as UTF-8 into logs.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
                if (entry.getName().endsWith(".xlog")) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    logs.append(out.toString("UTF-8"));
                }
            }
        }
        // The entry list and the log text serve as assertion messages, so a failure shows what the
        // archive held.
        assertTrue(entries.toString(), entries.contains("feedback_appInfo.txt"));
        assertTrue(logs.toString(), logs.toString().contains("FeedbackActivity: state: 3"));

        feedback.findViewById(R.id.feedback_copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * With the server down the upload fails: the title and description switch to the failure
     * strings and no code shows. Once the server is back, tapping the re-upload text succeeds.
     */
    @Test
    public void aFailedUploadShowsItsStateAndCanBeTriedAgain() throws Exception {
        LogServer server = LogServer.shared();
        // The finally block turns the server back on, so a failing assertion here cannot leave it
        // down for later tests.
        server.setAvailable(false);
        try {
            main = AppStart.launch();
            openSettings().findViewById(R.id.feedback_layout).performClick();
            FeedbackActivity feedback = open(AppStart.started(), FeedbackActivity.class);
            feedback.findViewById(R.id.feedback_primary_button).performClick();
            assertTrue(AppStart.await(() -> feedback.getString(R.string.feedback_upload_failed).equals(text(feedback, R.id.feedback_title_text))));
            assertEquals(feedback.getString(R.string.feedback_upload_failed_desc), text(feedback, R.id.feedback_desc_text));
            assertFalse(feedback.findViewById(R.id.feedback_code_view).isShown());

            server.setAvailable(true);
            // The retry is found by its text anywhere in the window rather than by an id.
            AppStart.tap(feedback.getWindow().getDecorView(), feedback.getString(R.string.feedback_re_upload));
            assertTrue(AppStart.await(() -> feedback.getString(R.string.feedback_upload_succeeded).equals(text(feedback, R.id.feedback_title_text))));
        } finally {
            server.setAvailable(true);
        }
    }
}
