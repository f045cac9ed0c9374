package device;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.RenvivexDeviceUtil;

import app.services.ServiceLocator;

/**
 * This phone as receivers see it. The name is the model name until the user renames the device;
 * a new name is kept in the default shared preferences.
 */
public final class LocalDeviceInfo {

    private static final LocalDeviceInfo INSTANCE = new LocalDeviceInfo();

    private LocalDeviceInfo() {
    }

    public static LocalDeviceInfo getInstance() {
        return INSTANCE;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ServiceLocator.app().getContext());
    }

    public String getDeviceName() {
        return preferences().getString(AppConstants.DEVICE_NAME_KEY, DeviceUtils.getDeviceModel());
    }

    public void setDeviceName(String name) {
        preferences().edit().putString(AppConstants.DEVICE_NAME_KEY, name).apply();
    }

    /**
     * Large and extra-large screens count as pads.
     */
    public boolean isPad() {
        return RenvivexDeviceUtil.isLargeScreen();
    }

    /**
     * The vendor's own large-screen devices don't remote-control a receiver.
     */
    public boolean isRemoteControlUnsupported() {
        return RenvivexDeviceUtil.isRenvivexDevice();
    }
}
