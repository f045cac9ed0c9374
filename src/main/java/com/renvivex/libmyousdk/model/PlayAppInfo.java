package com.renvivex.libmyousdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The app's latest version as the gateway's info check gives it.
 */
public class PlayAppInfo {
    /**
     * Dotted version, e.g. 5.2.0.4000.
     */
    @SerializedName("appVersion")
    private String appVersion;
    @SerializedName("description")
    private String description;

    public String getAppVersion() {
        return appVersion;
    }

    public String getDescription() {
        return description;
    }

    /**
     * True when the gateway named no version.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(appVersion);
    }

    @Override
    public String toString() {
        return "PlayAppInfo{appVersion='" + appVersion + "', description='" + description + "'}";
    }
}
