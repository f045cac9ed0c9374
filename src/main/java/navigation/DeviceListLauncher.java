package navigation;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the list of phones connected to the receiver.
 */
public final class DeviceListLauncher {

    private DeviceListLauncher() {
    }

    public static void open() {
        ARouter.getInstance().build("/activity/DeviceListActivity").navigation();
    }
}
