/*
 * A stateless singleton that reopens the same private SharedPreferences file on every call, so
 * each getter sees the latest write. A key that was never stored reads as an empty string or
 * false. Writers use apply, which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.renvivex.libmyousdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvivex.libmyousdk.config.AppConfig;

/**
 * The SDK's stored settings: gateway overrides (empty means the built-in value), debug mode and
 * the policy id of the last update found. Needs AppConfig to hold the app context.
 */
public class PreferenceUtil {
    private static final String PREF_NAME = "myou_update_sdk";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_MODULE = "module";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_SECRET = "secret";
    private static final String KEY_DEBUG_MODE = "debug_mode";
    private static final String KEY_POLICY_ID = "policy_id";

    /**
     * Created eagerly; it holds no state, and all data lives in the preferences file.
     */
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    private PreferenceUtil() {
    }

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on every call, so nothing touches AppConfig until the first getter or setter runs.
     */
    private SharedPreferences prefs() {
        return AppConfig.getInstance().getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The base URL, module, app key and secret have getters only; this class never writes them.
     */
    public String getBaseUrl() {
        return prefs().getString(KEY_BASE_URL, "");
    }

    public String getModule() {
        return prefs().getString(KEY_MODULE, "");
    }

    public String getAppKey() {
        return prefs().getString(KEY_APP_KEY, "");
    }

    public String getSecret() {
        return prefs().getString(KEY_SECRET, "");
    }

    public boolean isDebugMode() {
        return prefs().getBoolean(KEY_DEBUG_MODE, false);
    }

    public void setDebugMode(boolean debugMode) {
        prefs().edit().putBoolean(KEY_DEBUG_MODE, debugMode).apply();
    }

    public String getPolicyId() {
        return prefs().getString(KEY_POLICY_ID, "");
    }

    public void savePolicyId(String policyId) {
        prefs().edit().putString(KEY_POLICY_ID, policyId).apply();
    }

    /**
     * After removal, getPolicyId returns the empty string again, just as if no id had been saved.
     */
    public void clearPolicyId() {
        prefs().edit().remove(KEY_POLICY_ID).apply();
    }
}
