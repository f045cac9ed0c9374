/*
 * Declares read-only access to build, platform, locale and device identity strings, plus aggregate
 * SDK model objects for hardware, system and self-check information and the current launcher mode.
 * Every member is a no-argument getter or boolean query, so none changes state.
 */
package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKHardwareInfo;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKSelfCheckInfo;
import com.renvivex.sdk.model.SDKSystemInfo;

public interface SystemInfoProvider {
    boolean isDebugBuild();
    String getPlatformVersion();
    String getBuildNumber();
    String getAndroidVersion();
    String getSdkVersion();
    String getDisplayName();
    String getKernelBuild();
    String getOsVersion();
    String getHostName();
    String getBrandName();
    String getManufacturer();
    String getModelCode();
    String getLanguageTag();
    String getUserAgent();
    String getTimeZoneId();
    boolean isEmulator();
    String getMainCodeVersion();
    String getVersionName();
    String getBoardVersion();
    String getCpuAbi();
    String getChipsetName();
    String getGpuModel();
    String getDeviceId();
    SDKHardwareInfo getHardwareInfo();
    SDKSystemInfo getSystemInfo();
    SDKSelfCheckInfo getSelfCheckInfo();
    SDKLauncherMode getCurrentLauncherMode();
}
