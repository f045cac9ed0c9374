/*
 * Shows toasts either through one shared Toast that each new message overwrites, or through a new
 * Toast per call. The resource and length variants all pass through showMessage.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Created lazily from the application context so it holds no activity; every showMessage call
     * reuses it.
     */
    private static Toast toast;

    private ToastUtil() {
    }

    public static void showResource(Context context, int resId, int duration) {
        showMessage(context, context.getString(resId), duration);
    }

    public static void showMessage(Context context, CharSequence message, int duration) {
        // Reusing the shared toast swaps its text and duration, so a quick series of calls
        // replaces one message with the next.
        if (toast != null) {
            toast.setText(message);
            toast.setDuration(duration);
        } else {
            toast = Toast.makeText(context.getApplicationContext(), message, duration);
        }
        toast.show();
    }

    public static void showFreshMessage(Context context, String message, int duration) {
        // Leaves the shared toast alone and builds from the given context, so every call makes a
        // new toast.
        Toast t = Toast.makeText(context, "", duration);
        t.setText(message);
        t.show();
    }

    public static void showLongResource(Context context, int resId) {
        showResource(context, resId, Toast.LENGTH_LONG);
    }

    public static void showLongMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_LONG);
    }

    public static void showShortResource(Context context, int resId) {
        showResource(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }
}
