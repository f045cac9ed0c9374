/*
 * Reads how the screen is turned on each call, through the context ServiceLocator.app() supplies:
 * the configuration's coarse orientation, or the default display's rotation in quarter turns.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.view.WindowManager;

import app.services.ServiceLocator;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE of the app's current
     * configuration.
     */
    public static int getScreenOrientation() {
        // The application context's configuration is used, not any one activity's.
        return ServiceLocator.app().getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Surface.ROTATION_0, 90, 180 or 270 of the default display.
     */
    public static int getScreenRotation() {
        WindowManager windowManager = (WindowManager) ServiceLocator.app().getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Rotation counts from the display's natural orientation, so on a device that is naturally
        // landscape ROTATION_0 means landscape.
        return windowManager.getDefaultDisplay().getRotation();
    }
}
