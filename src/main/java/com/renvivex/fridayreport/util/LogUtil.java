/*
 * Sends an error message and its throwable to the Android error log under one fixed tag.
 */
package com.renvivex.fridayreport.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "FridayReport";

    public static void error(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
