/*
 * Gson fills the three fields from the JSON keys hasUpdate, policyId and downloadUrl. The class
 * exposes them read-only through IUpdateInfo, and ResourceUpdateInfo extends it with a resource
 * tag.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an app or ROM update check.
 */
public class AppUpdateInfo implements IUpdateInfo {
    @SerializedName("hasUpdate")
    private boolean hasUpdate;
    @SerializedName("policyId")
    private String policyId;
    @SerializedName("downloadUrl")
    private String downloadUrl;

    @Override
    public boolean isHasUpdate() {
        return hasUpdate;
    }

    @Override
    public String getPolicyId() {
        return policyId;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String toString() {
        // A string missing from the reply prints as null.
        return "AppUpdateInfo{hasUpdate=" + hasUpdate + ", policyId='" + policyId + "', downloadUrl='" + downloadUrl + "'}";
    }
}
