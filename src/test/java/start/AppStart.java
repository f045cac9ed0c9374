package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.initializer.LogInitializer;
import com.renvivex.swstclient.module.base.util.ClickThrottle;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.entrance.EntranceItem;
import hosts.AnalyticsCollector;
import hosts.LogServer;
import hosts.PushServer;
import hosts.Receiver;
import hosts.SsdpGroup;
import hosts.UpdateGateway;

/**
 * The host's part of a start: Robolectric creates ShareApplication from the manifest and launches the
 * launcher activity, on a phone whose Wi-Fi address is 127.0.0.1, with a stand-in receiver at 127.0.0.2.
 * Run it with: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** The receiver, at 127.0.0.2, takes index 1 of PinCodeParser's ports, so its PIN is 000009. */
    public static final int RECEIVER_PORT = 29736;
    public static final String RECEIVER_PIN = "000009";

    private static SsdpGroup ssdpGroup;

    /** Points the phone's network at loopback: Wi-Fi address and SSDP group. */
    public static void prepareHost() throws Exception {
        if (ssdpGroup == null) {
            ssdpGroup = new SsdpGroup();
        }
        System.setProperty("ssdp.port", String.valueOf(ssdpGroup.port()));
        System.setProperty("ssdp.address", SsdpGroup.HOST);
        // A new process: ARouter's services are made anew with this application, the click
        // throttle forgets the clock of earlier tests, and the session settings start afresh.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "providers")).clear();
        ReflectionHelpers.setStaticField(LogisticsCenter.class, "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(Class.forName("com.alibaba.android.arouter.launcher._ARouter"), "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ClickThrottle.class, "lastClickTime", -1000L);
        ReflectionHelpers.setStaticField(ClientSettings.class, "INSTANCE", ReflectionHelpers.callConstructor(ClientSettings.class));
        // Shared storage is mounted as on a phone; the update SDK's gateway client reads its settings
        // from this application's preferences, and the file log goes to this application's log dir
        // (external files), as LogInitializer sets it up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(com.renvivex.libmyousdk.api.ApiManager.class, "instance", null);
        ReflectionHelpers.setStaticField(XlogManager.class, "initialized", false);
        new LogInitializer().create(RuntimeEnvironment.getApplication());
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        // DeviceUtils keeps the manager and a snapshot of its info for the process
        shadowOf(DeviceUtils.getWifiManager()).setConnectionInfo(wifiInfo);
        DeviceUtils.refreshWifiInfo();
    }

    public static ActivityController<MainActivity> launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Launches the app and connects it to the receiver at 127.0.0.2 by typing its PIN. */
    public static ActivityController<MainActivity> connect() throws InterruptedException {
        ActivityController<MainActivity> controller = launch();
        ((EditText) controller.get().findViewById(R.id.connect_pin_view)).setText(RECEIVER_PIN);
        if (!await(() -> functionsShown(controller.get()))) {
            throw new AssertionError("not connected");
        }
        return controller;
    }

    /** Taps the function tile of the given screen and returns the intent that it started. */
    public static Intent openTile(MainActivity activity, Class<?> screen) {
        GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            EntranceItem item = (EntranceItem) grid.getAdapter().getItem(i);
            if (item != null && screen.equals(item.getActionClass())) {
                grid.performItemClick(null, i, i);
                idle();
                return shadowOf(activity).getNextStartedActivity();
            }
        }
        throw new AssertionError("no tile for " + screen);
    }

    /** The function tiles show once a receiver is connected. */
    public static boolean functionsShown(MainActivity activity) {
        GridView grid = activity.findViewById(R.id.screen_projection_function_gridView);
        return grid != null && grid.isShown() && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
    }

    /** Closes the screen, so its components stop listening on the process-wide bus. */
    public static void close(ActivityController<MainActivity> controller) {
        controller.pause().stop().destroy();
        idle();
    }

    public static void announce(Receiver receiver) {
        receiver.announce(RuntimeEnvironment.getApplication());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock keeping pace with the real one, until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        return await(condition, 10_000);
    }

    public static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long last = System.currentTimeMillis();
        long deadline = last + timeoutMillis;
        while (true) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
            last = now;
            if (condition.getAsBoolean()) {
                return true;
            }
            if (now >= deadline) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    public static int listedReceivers(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.discover_device_list);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The texts the screen shows, top to bottom. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    /** The activity that the app started last, after the main looper has run. */
    public static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The showing dialog, latest first, among whose texts is the given one; null if none. */
    public static Dialog shownDialog(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && describe(dialog.getWindow().getDecorView()).contains(text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Taps the shown view that reads the given text, as a finger would. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing reads " + text);
        }
        view.performClick();
        idle();
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        prepareHost();
        // the servers the app calls at its start, pointed at through their settings
        try (Receiver receiver = new Receiver("Meeting Room", RECEIVER_PORT);
             UpdateGateway gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET", "com.renvivex.infocus.client", "5.1.0.3541", new byte[16]);
             PushServer push = new PushServer();
             AnalyticsCollector analytics = new AnalyticsCollector()) {
            RuntimeEnvironment.getApplication().getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit()
                    .putString("base_url", gateway.url()).commit();
            System.setProperty("pushsdk.url", push.url());
            System.setProperty(FridayReportUtil.URL_SETTING, analytics.url());
            LogServer logs = LogServer.shared();
            announce(receiver);
            ActivityController<MainActivity> controller = launch();
            MainActivity activity = controller.get();
            await(() -> listedReceivers(activity) > 0 && !gateway.checks().isEmpty() && !push.fetches().isEmpty());
            System.out.println("---- main screen ----");
            System.out.print(describe(activity.getWindow().getDecorView()));
            System.out.println("---- receiver on " + Receiver.HOST + ":" + receiver.port() + ", PIN " + RECEIVER_PIN + " ----");
            System.out.println("update gateway " + gateway.url() + ": checks " + gateway.checks());
            System.out.println("push server " + push.url() + ": fetches " + push.fetches());
            System.out.println("analytics collector " + analytics.url() + ": events " + analytics.recorded());
            System.out.println("log server " + logs.url() + ": " + logs.files().size() + " files");
            close(controller);
        } finally {
            System.clearProperty("pushsdk.url");
            System.clearProperty(FridayReportUtil.URL_SETTING);
        }
    }
}
