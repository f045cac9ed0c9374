package navigation;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens the device list (moderator control) by its ARouter path; it takes no extras.
 */
public final class DeviceListLauncher {

    public static final String PATH = "/activity/DeviceListActivity";

    public static void open() {
        ARouter.getInstance().build(PATH).navigation();
    }

    private DeviceListLauncher() {
    }
}
