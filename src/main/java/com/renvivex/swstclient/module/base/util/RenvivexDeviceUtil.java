/*
 * Reports a Renvivex device only when Build.DISPLAY starts with one of two prefixes and the
 * current screen size class is large or bigger.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.services.ServiceLocator;

public class RenvivexDeviceUtil {
    /**
     * Read once, when the class loads.
     */
    private static final String buildDisplay = Build.DISPLAY;
    private static final String RENVIVEX_OS_PREFIX = "renvivexOS";
    private static final String RENVIVEX_HRA_PREFIX = "renvivex_HRA";

    private RenvivexDeviceUtil() {
    }

    public static boolean isRenvivexDevice() {
        return hasRenvivexDisplay() && isLargeScreen();
    }

    public static boolean isLargeScreen() {
        Context context = ServiceLocator.app().getContext();
        int screen = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // The mask drops the other screenLayout bits, and size classes are ordered, so both large
        // and xlarge pass.
        return screen >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private static boolean hasRenvivexDisplay() {
        return buildDisplay.startsWith(RENVIVEX_HRA_PREFIX) || buildDisplay.startsWith(RENVIVEX_OS_PREFIX);
    }
}
