package com.renvivex.swstclient.module.base.util;

import android.os.SystemClock;

/**
 * Drops clicks that come too soon after the last accepted one, across all callers.
 */
public final class ClickThrottle {

    private static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickThrottle() {
    }

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
