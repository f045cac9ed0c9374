package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import hosts.Receiver;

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

    /** Points the phone's network at loopback: Wi-Fi address and SSDP group. */
    public static void prepareHost() throws Exception {
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            System.setProperty("ssdp.port", String.valueOf(free.getLocalPort()));
        }
        System.setProperty("ssdp.address", "127.0.0.1");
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

    /** Runs the main looper, its clock going on, until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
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
        try (Receiver receiver = new Receiver("Meeting Room", RECEIVER_PORT)) {
            ActivityController<MainActivity> controller = launch();
            MainActivity activity = controller.get();
            announce(receiver);
            await(() -> listedReceivers(activity) > 0);
            System.out.println("---- main screen ----");
            System.out.print(describe(activity.getWindow().getDecorView()));
            System.out.println("---- receiver on " + Receiver.HOST + ":" + receiver.port() + ", PIN " + RECEIVER_PIN + " ----");
            close(controller);
        }
    }
}
