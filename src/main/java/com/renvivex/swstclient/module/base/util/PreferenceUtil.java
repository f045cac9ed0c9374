/*
 * Reads and writes boolean flags through the context that ServiceLocator.app() supplies; every
 * method goes through preferences(), and the getters share one read path.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.services.ServiceLocator;

/**
 * Flags kept in the app's default shared preferences.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    private static SharedPreferences preferences() {
        // The preferences are looked up anew on each call rather than held, so
        // ServiceLocator.app() must already have a context whenever a flag is read or written.
        return PreferenceManager.getDefaultSharedPreferences(ServiceLocator.app().getContext());
    }

    /**
     * False when the key was never written.
     */
    public static boolean getBoolean(String key) {
        return getBooleanWithDefault(key, false);
    }

    public static boolean getBooleanWithDefault(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after sees the new value.
        preferences().edit().putBoolean(key, value).apply();
    }
}
