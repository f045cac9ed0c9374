/*
 * Thin wrappers over Log.e; a throwable is logged with its message, which String.valueOf turns
 * into "null" when it has none.
 */
package com.renvivex.sdk.util;

import android.util.Log;

public class LogUtil {
    private LogUtil() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logException(String tag, Exception e) {
        logThrowable(tag, e);
    }

    public static void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
