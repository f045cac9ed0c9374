/*
 * Plain Gson model of the parameters an update check carries: app key, version code, platform,
 * device MAC, policy ID, update type, resource tag and a customer tag. Each is a public String
 * field with a matching getter and setter.
 */
package com.renvivex.libmyousdk.model;

import com.google.gson.annotations.SerializedName;

/**
 * The updateType values listed on its field match UpdateApi's ROM_TYPE, APP_TYPE and
 * IN_APP_UPDATE_TYPE strings, and the other fields share names with UpdateApi's query parameters.
 */
public class CheckInfo {
    /**
     * 应用标识
     */
    @SerializedName("appKey")
    public String appKey;
    /**
     * 当前app版本编码
     */
    @SerializedName("versionCode")
    public String versionCode;
    /**
     * 平台名称
     */
    @SerializedName("platform")
    public String platform;
    /**
     * 设备mac地址
     */
    @SerializedName("deviceMac")
    public String deviceMac;
    /**
     * 升级策略ID
     */
    @SerializedName("policyId")
    public String policyId;
    /**
     * 更新类型 android_rom， android_app， in_app_update
     */
    @SerializedName("updateType")
    public String updateType;
    /**
     * 热更新资源包名称
     */
    @SerializedName("resourceTag")
    public String resourceTag;

    /**
     * 客户自定义字段
     */
    @SerializedName("tag")
    public String customerTag;

    /**
     * The fields are public, so code can change them without going through these accessors.
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * customerTag is read from and written to the JSON key tag, not customerTag, through its
     * SerializedName.
     */
    public String getCustomerTag() {
        return customerTag;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPolicyId() {
        return policyId;
    }

    public String getResourceTag() {
        return resourceTag;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCustomerTag(String customerTag) {
        this.customerTag = customerTag;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setResourceTag(String resourceTag) {
        this.resourceTag = resourceTag;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {
        // Prints every field in single quotes; a null field appears as 'null', since string
        // concatenation renders null that way.
        return "CheckInfo{" +
                "appKey='" + appKey + '\'' +
                ", versionCode='" + versionCode + '\'' +
                ", platform='" + platform + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", policyId='" + policyId + '\'' +
                ", updateType='" + updateType + '\'' +
                ", resourceTag='" + resourceTag + '\'' +
                ", customerTag='" + customerTag + '\'' +
                '}';
    }
}
