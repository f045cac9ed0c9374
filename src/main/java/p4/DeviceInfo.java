package p4;

import android.content.Context;
import android.preference.PreferenceManager;

import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import app.services.ServiceLocator;

/**
 * This phone as the receiver sees it: the device name is the one the user saved, else the model.
 */
public final class DeviceInfo {

    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    public String getDeviceName() {
        Context context = ServiceLocator.app().getContext();
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(AppConstants.DEVICE_NAME_KEY, DeviceUtils.getDeviceModel());
    }
}
