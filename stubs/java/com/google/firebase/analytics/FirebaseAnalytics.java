/*
 * Stand-in for Firebase Analytics' FirebaseAnalytics (not served): one instance per process that keeps the
 * collection switch in the app's preferences. Nothing is collected or sent.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final SharedPreferences prefs;

    private FirebaseAnalytics(Context context) {
        prefs = context.getSharedPreferences("firebase_analytics", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        prefs.edit().putBoolean("collection_enabled", enabled).apply();
    }
}
