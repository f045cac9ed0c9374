package com.renvivex.sdk.util;

public class DeviceUtils {
    private DeviceUtils() {
    }

    /**
     * Whether the board has selectable sound outputs and line-out; every board the MCU service
     * runs on has them.
     */
    public static boolean isSupported() {
        return true;
    }
}
