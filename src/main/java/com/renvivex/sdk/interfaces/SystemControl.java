package com.renvivex.sdk.interfaces;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * Most deprecated members here match the name and signature of members on SystemInfoProvider,
 * TouchController or ScreenshotManager, which carry no deprecation mark.
 */
public interface SystemControl {
    @Deprecated
    boolean isAdbEnabled();
    @Deprecated
    void setAdbEnabled(boolean enable);
    @Deprecated
    void cancelCapture();
    void setProgressListener(ProgressCallback cb);
    @Deprecated
    List<SDKUsbItem> getUsbItems();
    String getSystemProperty(String key);
    /**
     * Same signature as ScreenshotManager.captureScreen, which is not deprecated. captureWindow,
     * captureFullScreen, cancelCapture, clearCache and getEncodedLength also have undeprecated
     * counterparts there.
     */
    @Deprecated
    Bitmap captureScreen(Context context, boolean quick, boolean skipAnim);
    void upgradeSystem(String path, UpgradeResultCallback callback);
    @Deprecated
    String getSystemVersion();
    void shutdownSystem();
    @Deprecated
    boolean isFactoryModeOn();
    void upgradeTouchFirmware(String path, UpgradeResultCallback callback);
    @Deprecated
    String getPlatformVersion();
    @Deprecated
    boolean isSystemStandby();
    @Deprecated
    boolean isDebugModeEnabled();
    void addUpgradeCallback(UpgradeCallback callback);
    @Deprecated
    void controlPcPower(boolean on, boolean force);
    void checkSystemUpgrade(UpgradeResultCallback callback);
    @Deprecated
    boolean isDeviceRooted();
    boolean isPackageInstalled(String pkg);
    @Deprecated
    void lockKeys(boolean lock);
    boolean isSystemBooted();
    @Deprecated
    String getBuildNumber();
    void checkTouchUpgrade(UpgradeResultCallback callback);
    @Deprecated
    int getEncodedLength(byte[] data);
    void upgradeMcuFirmware(String path, UpgradeResultCallback callback);
    @Deprecated
    void clearCache();
    void removeUpgradeCallback(UpgradeCallback callback);
    @Deprecated
    String getAndroidVersion();
    SDKShellResult executeShell(String command);
    @Deprecated
    String getSdkVersion();
    int getCurrentTemperature();
    @Deprecated
    void setTouchLocked(boolean locked);
    void rebootSystem();
    @Deprecated
    String getDisplayName();
    void checkMcuUpgrade(UpgradeResultCallback callback);
    @Deprecated
    void setTouchSource(SDKUSBSource source);
    void checkScalerUpgrade(UpgradeResultCallback callback);
    @Deprecated
    String getKernelBuild();
    void checkUsbUpgrade(UpgradeResultCallback callback);
    @Deprecated
    String getOsVersion();
    void wakeupSystem();
    @Deprecated
    String getHostName();
    void upgradeScalerFirmware(String path, UpgradeResultCallback callback);
    @Deprecated
    void setDeviceName(String name);
    @Deprecated
    void setSystemLanguage(String language);
    @Deprecated
    Bitmap captureWindow(Context context);
    @Deprecated
    void setGestureEnabled(boolean enable);
    @Deprecated
    SDKUSBSource getTouchSource();
    @Deprecated
    SDKLauncherMode getCurrentLauncherMode();
    @Deprecated
    boolean isTouchEnabled();
    @Deprecated
    String getManufacturer();
    @Deprecated
    void setTimeZone(String timeZone);
    /**
     * Here the upgrade kind is a plain int, whereas per-kind methods such as checkMcuUpgrade fix
     * the kind by name.
     */
    void checkUpgrade(UpgradeResultCallback callback, int type);
    @Deprecated
    Bitmap captureFullScreen(Context context, boolean allowScroll);
    @Deprecated
    String getConfigValue(String key);
    @Deprecated
    String getUserAgent();
    void initSystem(boolean enable, SDKCallback.OnInitSystemFinished onInitSystemFinished);
    @Deprecated
    void setHdmiOutput(boolean enable, boolean force);
    boolean installPackage(String path);
    @Deprecated
    String getProductName();
    void checkNetworkUpgrade(UpgradeResultCallback callback);
    @Deprecated
    void setMute(boolean isMute);
    /**
     * Power tasks are handled only by int id. addPowerTask returns an id, and getPowerTask,
     * setPowerTask and removePowerTask take one.
     */
    int[] getPowerTaskIds();
    @Deprecated
    void controlBackLight(boolean on);
    boolean setPowerTask(int taskId, SDKPowerControlTask task);
    @Deprecated
    String getVersionName();
    void powerOffToStandby();
    @Deprecated
    boolean hasBackLight();
    void resetToFactorySettings();
    @Deprecated
    String getSerialNumber();
    void checkBootloaderUpgrade(UpgradeResultCallback callback);
    @Deprecated
    boolean isMute();
    /**
     * releaseSystemControl sits next to the deprecated releaseResources, and both remain declared.
     */
    void releaseSystemControl();
    @Deprecated
    SDKPCStatus getPcStatus();
    boolean removePowerTask(int taskId);
    @Deprecated
    String getCpuAbi();
    @Deprecated
    int getSleepTime();
    @Deprecated
    void setAutoPowerOn(boolean enable);
    SDKPowerControlTask getPowerTask(int taskId);
    void runSelfTest();
    /**
     * The two sleep-timer setters differ in unit, minutes here and seconds in setSleepTimerSec.
     * For example, 2 minutes here equals 120 seconds there.
     */
    void setSleepTimerMin(int minutes);
    @Deprecated
    boolean isDebugBuild();
    void setSleepTimerSec(int second);
    @Deprecated
    int getBacklightValue();
    @Deprecated
    void setBacklightValue(int value);
    @Deprecated
    void lockSystem(boolean enable);
    boolean uninstallPackage(String pkg);
    @Deprecated
    String getChipsetName();
    @Deprecated
    void rebootPc();
    @Deprecated
    String getGpuModel();
    int addPowerTask(SDKPowerControlTask task);
    @Deprecated
    boolean isPcPowerOn();
    boolean setSystemProperty(String key, String value);
    @Deprecated
    boolean isEmulator();
    boolean setWifiEnabled(boolean enable);
    @Deprecated
    String getDeviceId();
    void runTest(SDKHardwareTestType type, ByteArrayCallback<byte[]> callback);
    @Deprecated
    void releaseResources();
    @Deprecated
    boolean isBlueToothOn();

    /**
     * UpgradeCallback is registered through addUpgradeCallback and removeUpgradeCallback and
     * receives the upgrade type. UpgradeResultCallback is passed per call and receives only the
     * result.
     */
    interface UpgradeCallback {
        void onUpgradeFinished(SDKUpgradeType type, SDKUpgradeResult result);

    }
    interface UpgradeResultCallback {
        void onResult(SDKUpgradeResult result);
    }
    /**
     * Set through setProgressListener, which takes one listener instead of an add/remove pair.
     */
    interface ProgressCallback {
        void onProgress(int percent);
    }
}
