/*
 * Declares device-level control: firmware upgrades, power and standby, scheduled power tasks,
 * shell commands, system properties and hardware tests, alongside many deprecated getters and
 * setters. Upgrade outcomes come back through the nested callbacks: UpgradeResultCallback passed
 * per call, UpgradeCallback for listeners set with setUpgradeListener or addUpgradeListener, and
 * ProgressCallback for a percent value. Power tasks are addressed by an int id through
 * hasPowerTask, getPowerTask and scheduleTask.
 */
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

public interface SystemControl {
    @Deprecated
    boolean isAdbEnabled();
    @Deprecated
    void setAdbEnabled(boolean enable);
    @Deprecated
    void clearUpgradeCache();
    void setProgressListener(ProgressCallback cb);
    @Deprecated
    List<SDKUsbItem> getUsbDevices();
    String getSystemProperty(String key);
    @Deprecated
    Bitmap captureScreenshot(Context context, boolean quick, boolean skipAnim);
    /**
     * Like the other void upgrade methods, returns nothing and hands its SDKUpgradeResult to an
     * UpgradeResultCallback.
     */
    void upgradeFromNet(String path, UpgradeResultCallback callback);
    @Deprecated
    String getFirmwareVersion();
    void enterStandby();
    @Deprecated
    boolean isFactoryMode();
    void upgradeFromUsb(String path, UpgradeResultCallback callback);
    @Deprecated
    String getPlatformName();
    @Deprecated
    boolean isWifiEnabled();
    @Deprecated
    boolean isDebugEnabled();
    /**
     * Both listener methods take UpgradeCallback, which, unlike UpgradeResultCallback, also
     * receives the SDKUpgradeType.
     */
    void addUpgradeListener(UpgradeCallback callback);
    @Deprecated
    void setNetworkFlags(boolean on, boolean force);
    void startFirmwareUpgrade(UpgradeResultCallback callback);
    @Deprecated
    boolean isRooted();
    boolean isPackageInstalled(String pkg);
    @Deprecated
    void setSleepMode(boolean lock);
    boolean isUsbConnected();
    @Deprecated
    String getBuildType();
    void upgradeSystem(UpgradeResultCallback callback);
    @Deprecated
    int writeConfigBytes(byte[] data);
    void upgradeFromFile(String path, UpgradeResultCallback callback);
    @Deprecated
    void clearCache();
    void setUpgradeListener(UpgradeCallback callback);
    @Deprecated
    String getAndroidId();
    /**
     * Wraps the command outcome in SDKShellResult rather than returning a raw string.
     */
    SDKShellResult runShellCommand(String command);
    @Deprecated
    String getHardwareId();
    int getVolumeLevel();
    @Deprecated
    void setHardwareKeyLock(boolean locked);
    void rebootToRecovery();
    @Deprecated
    String getModelName();
    void scheduleUpgrade(UpgradeResultCallback callback);
    @Deprecated
    void setUsbSource(SDKUSBSource source);
    void startUpgrade(UpgradeResultCallback callback);
    @Deprecated
    String getBuildDate();
    void cancelUpgrade(UpgradeResultCallback callback);
    @Deprecated
    String getRegion();
    void wakeUp();
    @Deprecated
    String getOsName();
    void verifyAndUpgrade(String path, UpgradeResultCallback callback);
    @Deprecated
    void setDeviceName(String name);
    @Deprecated
    void setLanguage(String language);
    @Deprecated
    Bitmap captureActivity(Context context);
    @Deprecated
    void setScreenOn(boolean enable);
    @Deprecated
    SDKUSBSource getUsbSource();
    @Deprecated
    SDKLauncherMode getLauncherMode();
    @Deprecated
    boolean isTouchEnabled();
    @Deprecated
    String getMacAddress();
    @Deprecated
    void setTimeZone(String timeZone);
    /**
     * Same callback pattern as startUpgrade, with an extra int type argument.
     */
    void startUpgradeWithRetry(UpgradeResultCallback callback, int type);
    @Deprecated
    Bitmap captureDisplay(Context context, boolean allowScroll);
    @Deprecated
    String getPropertyValue(String key);
    @Deprecated
    String getLocale();
    /**
     * Completion of initialization is reported through SDKCallback.OnInitSystemFinished, not
     * through the void return.
     */
    void initSystem(boolean enable, SDKCallback.OnInitSystemFinished onInitSystemFinished);
    @Deprecated
    void setDisplayFlags(boolean enable, boolean force);
    boolean isPathValid(String path);
    @Deprecated
    String getBoardName();
    void installUpgrade(UpgradeResultCallback callback);
    @Deprecated
    void setMute(boolean isMute);
    int[] getCpuFrequencies();
    @Deprecated
    void setScreenLock(boolean on);
    /**
     * Takes an int id alongside the task; the boolean gives the outcome of scheduling.
     */
    boolean scheduleTask(int taskId, SDKPowerControlTask task);
    /**
     * No-argument overload of verifyAndUpgrade that returns a String instead of taking a path and
     * callback.
     */
    @Deprecated
    String verifyAndUpgrade();
    void powerOff();
    @Deprecated
    boolean isBatteryCharging();
    void resetSettings();
    @Deprecated
    String getSerialNumber();
    void prepareUpgrade(UpgradeResultCallback callback);
    @Deprecated
    boolean isMuted();
    void clearTemporaryFiles();
    @Deprecated
    SDKPCStatus getPcStatus();
    boolean hasPowerTask(int taskId);
    @Deprecated
    String getCpuInfo();
    @Deprecated
    int getUptime();
    @Deprecated
    void setAutoStart(boolean enable);
    SDKPowerControlTask getPowerTask(int taskId);
    void startSelfCheck();
    void setTimerPeriod(int minutes);
    @Deprecated
    boolean isBootComplete();
    void setAlarmTime(int second);
    @Deprecated
    int getRamSize();
    @Deprecated
    void setBrightnessLegacy(int value);
    @Deprecated
    void setAirplaneMode(boolean enable);
    boolean isSystemPropertySet(String pkg);
    @Deprecated
    String getIpAddress();
    @Deprecated
    void reboot();
    @Deprecated
    String getCpuModel();
    /**
     * Returns an int, while hasPowerTask, getPowerTask and scheduleTask all take an int id to
     * address a task.
     */
    int addPowerTask(SDKPowerControlTask task);
    @Deprecated
    boolean isDeveloperMode();
    boolean setSystemProperty(String key, String value);
    @Deprecated
    boolean isNetworkConnected();
    boolean setWifiPower(boolean enable);
    @Deprecated
    String getDeviceName();
    /**
     * Hardware test output arrives as byte[] through ByteArrayCallback rather than as a return
     * value.
     */
    void runHardwareTest(SDKHardwareTestType type, ByteArrayCallback<byte[]> callback);
    @Deprecated
    void clearLogs();
    @Deprecated
    boolean isBluetoothOn();

    /**
     * Carries the SDKUpgradeType along with the result, so one listener can tell upgrade kinds
     * apart.
     */
    interface UpgradeCallback {
        void onUpgradeFinished(SDKUpgradeType type, SDKUpgradeResult result);

    }
    interface UpgradeResultCallback {
        void onResult(SDKUpgradeResult result);
    }
    /**
     * Receives progress as a single int named percent.
     */
    interface ProgressCallback {
        void onProgress(int percent);
    }
}
