/*
 * Implements SystemControl as a thin facade over the shared CommandDispatcher: most public methods
 * build one command object, dispatch it, and convert the returned SDKResponse into the caller's
 * type. Synchronous methods call execute and unwrap the response inline through ResponseUtil,
 * either by parsing into a typed Resp class or through its getBoolean, getInt, getString and
 * getIntArray shortcuts. Asynchronous methods call executeAsync and route the later response
 * through the private notify and dispatch helpers at the bottom, which parse it and forward the
 * value to the caller's callback. A few calls skip the dispatcher and go to ScreenCapturer or
 * ScreenRecordHelper.INSTANCE, and some methods delegate to others, so a change to
 * captureScreenshot or initSystem affects their callers as well.
 */
package com.renvivex.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvivex.sdk.interfaces.ByteArrayCallback;
import com.renvivex.sdk.interfaces.SystemControl;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.UsbPort;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.system.CmdCloseSystem;
import com.renvivex.sdk.internal.command.system.CmdCloseWithPcOnInPc;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommand;
import com.renvivex.sdk.internal.command.system.CmdExecShellCommandAsUser;
import com.renvivex.sdk.internal.command.system.CmdFreezeScreen;
import com.renvivex.sdk.internal.command.system.CmdGetAddedTaskIDs;
import com.renvivex.sdk.internal.command.system.CmdGetMaxSupportedPowerControlTaskNumber;
import com.renvivex.sdk.internal.command.system.CmdGetPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdImportGMS;
import com.renvivex.sdk.internal.command.system.CmdInstallAPK;
import com.renvivex.sdk.internal.command.system.CmdNotifyMcuEnterFakeStandbyState;
import com.renvivex.sdk.internal.command.system.CmdPowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdPowerOff;
import com.renvivex.sdk.internal.command.system.CmdReboot;
import com.renvivex.sdk.internal.command.system.CmdRemovePowerControlTask;
import com.renvivex.sdk.internal.command.system.CmdReplaceGeneralAPK;
import com.renvivex.sdk.internal.command.system.CmdResetSystem;
import com.renvivex.sdk.internal.command.system.CmdSendKeyEvent;
import com.renvivex.sdk.internal.command.system.CmdSystem;
import com.renvivex.sdk.internal.command.system.CmdUninstallAPK;
import com.renvivex.sdk.internal.command.system.CmdUpgrade6mx0;
import com.renvivex.sdk.internal.command.system.CmdUpgradeAll;
import com.renvivex.sdk.internal.command.system.CmdUpgradeMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeOta;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSmartHubMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystem;
import com.renvivex.sdk.internal.command.system.CmdUpgradeSystemWithFrontUsb;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouch;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchAndMcu;
import com.renvivex.sdk.internal.command.system.CmdUpgradeTouchDriver;
import com.renvivex.sdk.internal.command.system.SDKSystemType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetAndroidVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetBoardType;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEdidChecksum;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEncryptedDeviceName;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetEp9461Version2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp1;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetHdcp2;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLauncherMode;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetLvds;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMainCodeVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMcuVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetMultiPointsWriting;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPanelVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetProductVersion;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetPs175Version;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetRtcStatus;
import com.renvivex.sdk.internal.command.systeminfo.CmdGetTouchVersion;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;
import com.renvivex.sdk.internal.command.touch.CmdGetTouchStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetOsdStatus;
import com.renvivex.sdk.internal.command.touch.CmdSetTouchStatus;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespByteArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeInfo;
import com.renvivex.sdk.internal.response.system.RespGetUpgradeResult;
import com.renvivex.sdk.internal.response.system.RespPowerControlTask;
import com.renvivex.sdk.internal.response.system.RespShellCommand;
import com.renvivex.sdk.internal.response.systeminfo.RespGetLauncherMode;
import com.renvivex.sdk.model.SDKCallback;
import com.renvivex.sdk.model.SDKHardwareTestType;
import com.renvivex.sdk.model.SDKLauncherMode;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPowerControlTask;
import com.renvivex.sdk.model.SDKShellResult;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.LogUtil;
import com.renvivex.sdk.util.ResponseUtil;
import com.renvivex.vtv.impl.ScreenRecordHelper;

import java.util.List;

/**
 * SystemControl 实现类，系统控制辅助类
 */
public class SystemHelper implements SystemControl {

    /**
     * Log tag handed to LogUtil when setTimeZone swallows a parse or index failure; nothing else
     * in the class logs.
     */
    private static final String TAG = "SDKSystemHelper";
    /**
     * Eagerly created shared instance; because screenshotHelper is an instance field, callers that
     * go through INSTANCE share one capturer.
     */
    public static final SystemHelper INSTANCE = new SystemHelper();

    @Override
    @Deprecated
    public boolean isAdbEnabled() {
        // Blocks until the dispatcher returns the CmdGetRs232Status response, then parses it as
        // RespBooleanResult and returns its flag.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetRs232Status());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setAdbEnabled(boolean enabled) {
        // Delegates to initSystem with a null callback, so the asynchronous CmdResetSystem result
        // is discarded by notifyInitFinished, and this method returns before the command has
        // finished.
        initSystem(enabled, null);
    }

    @Override
    @Deprecated
    public void clearCache() {
        // Bypasses the command dispatcher and asks the shared ScreenRecordHelper to stop
        // recording; resetSettings is the call that starts it.
        ScreenRecordHelper.INSTANCE.stopRecord();
    }

    @Override
    public void setProgressListener(final SystemControl.ProgressCallback callback) {
        // CmdImportGMS runs asynchronously; its response is read as an int by ResponseUtil.getInt
        // and reaches callback.onProgress through notifyIntResult, while a null callback just
        // drops the value.
        CommandDispatcher.getInstance().executeAsync(new CmdImportGMS(), response -> notifyIntResult(callback, response));
    }

    @Override
    @Deprecated
    public List<SDKUsbItem> getUsbDevices() {
        // Returns the list field of RespGetUsbItemList as it stands, with no copy or empty-list
        // substitution in this method.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetUsbItemList());
        return ResponseUtil.parse(response, RespGetUsbItemList.class).list;
    }

    @Override
    public String getPropertyValue(String key) {
        // The key is passed as the command text of CmdExecShellCommandAsUser, and only the message
        // string of the resulting SDKShellResult is returned; other fields are discarded.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdExecShellCommandAsUser(key));
        return ResponseUtil.parse(response, RespShellCommand.class).getShellResult().getMessage();
    }

    /**
     * Created on first capture and reused by every later capture on this instance.
     */
    private ScreenCapturer screenshotHelper;

    @Override
    @Deprecated
    public Bitmap captureScreenshot(Context context, boolean enableSideBar, boolean safeCapture) {
        // Lazy creation, so no ScreenCapturer exists until a screenshot is first requested.
        if (screenshotHelper == null) {
            screenshotHelper = new ScreenCapturer();
        }
        // The sidebar flag is inverted on its way to capture: enableSideBar=true sends false and
        // enableSideBar=false sends true, while safeCapture passes through unchanged.
        return screenshotHelper.capture(context, !enableSideBar, safeCapture);
    }

    @Override
    public void upgradeFromFile(final String filePath, final SystemControl.UpgradeResultCallback callback) {
        // CmdUpgradeTouch built from filePath runs asynchronously; installUpgrade uses the same
        // command class without a path.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeTouch(filePath), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse responseData) {
                // notifyUpgradeResult turns the response into an upgrade result and ignores a null
                // callback.
                notifyUpgradeResult(responseData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public String getSerialNumber() {
        // Synchronous CmdGetMac query whose string result is read from a RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMac());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void startSelfCheck() {
        // CmdReboot is sent synchronously and its response ignored, so the caller gets no success
        // indication.
        CommandDispatcher.getInstance().execute(new CmdReboot());
    }

    @Override
    @Deprecated
    public boolean isFactoryMode() {
        // Boolean read of the CmdGetKeyLockStatus response; setNetworkFlags writes the matching
        // CmdSetKeyLockStatus.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetKeyLockStatus());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void upgradeFromUsb(String usbDevice, final SystemControl.UpgradeResultCallback callback) {
        // The usbDevice string goes into CmdUpgradeSmartHubMcu; scheduleUpgrade uses the same
        // class with no argument, and both report through notifyUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeSmartHubMcu(usbDevice), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse responseData) {
                notifyUpgradeResult(responseData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public String getFirmwareVersion() {
        // String read of CmdGetEp9461Version2; getAndroidId reads the Version1 counterpart the
        // same way.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetEp9461Version2());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isTouchEnabled() {
        // Boolean read of CmdGetScreenStatus; setAutoStart writes the matching CmdSetScreenStatus.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetScreenStatus());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isWifiEnabled() {
        // Boolean read of CmdGetLedLogoStatus; setMute writes the matching set command.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetLedLogoStatus());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void setUpgradeListener(final SystemControl.UpgradeCallback callback) {
        // Asynchronous CmdUpgradeAll; dispatchUpgradeInfo reports type and result together, and
        // unlike the result-style helpers it calls the callback without a null check, so callback
        // must be non-null.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeAll(), responseData -> dispatchUpgradeInfo(callback, responseData));
    }

    @Override
    @Deprecated
    public void setNetworkFlags(boolean sessionLock, boolean debugKeys) {
        // Both flags go into CmdSetKeyLockStatus in parameter order; the response is not
        // inspected.
        CommandDispatcher.getInstance().execute(new CmdSetKeyLockStatus(sessionLock, debugKeys));
    }

    @Override
    public void startUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // No-argument CmdUpgradeMcu; upgradeFromNet passes a URL to the same class, and both end
        // in notifyUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeMcu(), responseData -> dispatchMcuUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public boolean isBluetoothOn() {
        // Boolean read of CmdHasWifiModule; no matching setter exists in this class.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdHasWifiModule());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public boolean isPathValid(String path) {
        // Single-string CmdInstallAPK with true as its second argument; isSystemPropertySet sends
        // the same form with false, and setSystemProperty uses the three-argument form.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdInstallAPK(path, true));
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setScreenLock(boolean enabled) {
        // Writes CmdSetAutoUpgrade; isUsbConnected reads the matching CmdGetAutoUpgrade value
        // back.
        CommandDispatcher.getInstance().execute(new CmdSetAutoUpgrade(enabled));
    }

    @Override
    public boolean isBootComplete() {
        // Uses the generic CmdSystem.obtain factory with an SDKSystemType selector instead of a
        // dedicated command class; setWifiPower writes the paired SET_UNKNOWN_SOURCE_STATUS type.
        SDKResponse response = CommandDispatcher.getInstance().execute(CmdSystem.obtain(SDKSystemType.GET_UNKNOWN_SOURCE_STATUS));
        return ResponseUtil.getBoolean(response);
    }

    @Override
    @Deprecated
    public String getBuildDate() {
        // String read of CmdGetLvds parsed through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetLvds());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void upgradeSystem(final SystemControl.UpgradeResultCallback callback) {
        // No-argument CmdUpgradeOta; verifyAndUpgrade with a file passes one to the same class.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeOta(), responseData -> dispatchOtaUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public int writeConfigBytes(byte[] buffer) {
        // Passes the caller's buffer to ScreenRecordHelper.readRecordData and returns its int
        // unchanged; no dispatcher command is involved.
        return ScreenRecordHelper.INSTANCE.readRecordData(buffer);
    }

    @Override
    public void upgradeFromNet(String url, final SystemControl.UpgradeResultCallback callback) {
        // The url selects the CmdUpgradeMcu constructor that takes an argument; the response is
        // then handled exactly like startUpgrade's.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeMcu(url), responseData -> dispatchMcuFileUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public void resetSettings() {
        // Starts recording on the shared ScreenRecordHelper rather than dispatching a command.
        ScreenRecordHelper.INSTANCE.startRecord();
    }

    @Override
    public void addUpgradeListener(final SystemControl.UpgradeCallback callback) {
        // Same reporting path as setUpgradeListener but for CmdUpgradeTouchAndMcu;
        // dispatchTouchMcuUpgradeInfo also dereferences the callback unchecked.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeTouchAndMcu(), responseData -> dispatchTouchMcuUpgradeInfo(callback, responseData));
    }

    @Override
    @Deprecated
    public String getHardwareId() {
        // String read of CmdGetBoardType through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetBoardType());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public SDKShellResult runShellCommand(String command) {
        // Unlike getPropertyValue and getSystemProperty, the whole SDKShellResult is returned
        // rather than only its message.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdExecShellCommand(command));
        return ResponseUtil.parse(response, RespShellCommand.class).getShellResult();
    }

    @Override
    @Deprecated
    public String getPlatformName() {
        // String read of CmdGetEncryptedDeviceName through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetEncryptedDeviceName());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public int getVolumeLevel() {
        // ResponseUtil.getInt extracts the integer carried by the
        // CmdGetMaxSupportedPowerControlTaskNumber response.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMaxSupportedPowerControlTaskNumber());
        return ResponseUtil.getInt(response);
    }

    @Override
    @Deprecated
    public void setSleepMode(boolean enabled) {
        // Writes CmdSetTouchStatus; isDeveloperMode reads the matching get command.
        CommandDispatcher.getInstance().execute(new CmdSetTouchStatus(enabled));
    }

    @Override
    public void enterStandby() {
        // CmdCloseSystem is sent synchronously and its response is ignored.
        CommandDispatcher.getInstance().execute(new CmdCloseSystem());
    }

    @Override
    @Deprecated
    public String getModelName() {
        // String read of CmdGetMainCodeVersion through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMainCodeVersion());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void startFirmwareUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // Asynchronous CmdUpgradeSystemWithFrontUsb, reported through
        // dispatchFrontUsbUpgradeResult and from there notifyUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeSystemWithFrontUsb(), responseData -> dispatchFrontUsbUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public void setUsbSource(SDKUSBSource usbSource) {
        // Always targets UsbPort.FRONT; getUsbSource reads the same port, so this pair never
        // touches any other port.
        CommandDispatcher.getInstance().execute(new CmdSetUsbSource(UsbPort.FRONT, usbSource));
    }

    @Override
    public void scheduleUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // The no-argument CmdUpgradeSmartHubMcu form, reported through the same anonymous-callback
        // pattern as upgradeFromUsb.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeSmartHubMcu(), new ResponseCallback() {
            @Override
            public void onCall(SDKResponse responseData) {
                notifyUpgradeResult(responseData, callback);
            }
        });
    }

    @Override
    @Deprecated
    public String getBoardName() {
        // String read of CmdGetEdidChecksum through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetEdidChecksum());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void cancelUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // Asynchronous CmdUpgradeSystem, reported through dispatchSystemUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeSystem(), responseData -> dispatchSystemUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public String getBuildType() {
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMcuVersion());
        // Uses ResponseUtil.getString rather than parsing into RespStringResult as the
        // neighbouring string getters do.
        return ResponseUtil.getString(response);
    }

    @Override
    public void rebootToRecovery() {
        // No task id is passed; hasPowerTask gives an id to the same command class and reads a
        // boolean back, while this call ignores the response.
        CommandDispatcher.getInstance().execute(new CmdRemovePowerControlTask());
    }

    @Override
    @Deprecated
    public String verifyAndUpgrade() {
        // This no-argument overload is synchronous and returns a string; the two-argument overload
        // below is asynchronous and returns nothing.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetHdcp2());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void verifyAndUpgrade(String updateFile, final SystemControl.UpgradeResultCallback callback) {
        // updateFile is passed into CmdUpgradeOta and the reply goes through
        // dispatchOtaFileUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeOta(updateFile), responseData -> dispatchOtaFileUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public void setTimeZone(String timeZoneId) {
        try {
            // The string must be the decimal ordinal of an SDKToolBarState: "1" selects
            // values()[1]. Integer.valueOf rejects "abc" or null with NumberFormatException, and
            // "-1" or a number past the last constant makes the array access throw
            // ArrayIndexOutOfBoundsException, a subclass of IndexOutOfBoundsException.
            CommandDispatcher.getInstance().execute(new CmdSetToolBarState(SDKToolBarState.values()[Integer.valueOf(timeZoneId)]));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            // Both failures are logged and swallowed, so no command is sent and the caller is not
            // told.
            LogUtil.logException(TAG, e);
        }
    }

    @Override
    @Deprecated
    public void setLanguage(String langTag) {
        // The string goes into CmdSetMachineSN unchanged; getIpAddress reads the matching
        // CmdGetMachineSN.
        CommandDispatcher.getInstance().execute(new CmdSetMachineSN(langTag));
    }

    @Override
    @Deprecated
    public Bitmap captureActivity(Context context) {
        // Chain: captureDisplay(context, false) calls captureScreenshot(context, false, true), so
        // the capturer receives true for its inverted sidebar argument and true for safeCapture.
        return captureDisplay(context, false);
    }

    @Override
    @Deprecated
    public void setHardwareKeyLock(boolean enabled) {
        // Writes CmdSetOsdStatus; there is no matching getter here.
        CommandDispatcher.getInstance().execute(new CmdSetOsdStatus(enabled));
    }

    @Override
    @Deprecated
    public SDKUSBSource getUsbSource() {
        // Reads the source field of RespGetUsbSource for the front port only.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetUsbSource(UsbPort.FRONT));
        return ResponseUtil.parse(response, RespGetUsbSource.class).source;
    }

    @Override
    @Deprecated
    public SDKLauncherMode getLauncherMode() {
        // Returns the launcherMode field parsed from RespGetLauncherMode.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetLauncherMode());
        return ResponseUtil.parse(response, RespGetLauncherMode.class).launcherMode;
    }

    @Override
    @Deprecated
    public boolean isDeveloperMode() {
        // Boolean read of CmdGetTouchStatus through RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetTouchStatus());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getDeviceName() {
        // String read of CmdGetPanelVersion through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetPanelVersion());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public void setDeviceName(String deviceName) {
        // Writes CmdSetDeviceAliasName; getOsName reads the matching get command.
        CommandDispatcher.getInstance().execute(new CmdSetDeviceAliasName(deviceName));
    }

    @Override
    public void startUpgradeWithRetry(final SystemControl.UpgradeResultCallback callback, int retryCount) {
        // retryCount is passed straight into CmdUpgradeTouchDriver; this class does no retrying of
        // its own.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeTouchDriver(retryCount), responseData -> dispatchTouchDriverUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public Bitmap captureDisplay(Context context, boolean freeformUI) {
        // freeformUI becomes captureScreenshot's enableSideBar and safeCapture is forced true;
        // with freeformUI=true the capturer receives false as its sidebar argument.
        return captureScreenshot(context, freeformUI, true);
    }

    @Override
    @Deprecated
    public String getSystemProperty(String key) {
        // Same shape as getPropertyValue but runs CmdExecShellCommand, the command runShellCommand
        // uses, instead of the as-user variant.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdExecShellCommand(key));
        return ResponseUtil.parse(response, RespShellCommand.class).getShellResult().getMessage();
    }

    @Override
    @Deprecated
    public String getAndroidId() {
        // String read of CmdGetEp9461Version1 through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetEp9461Version1());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void initSystem(boolean forceInit, final SDKCallback.OnInitSystemFinished onInitSystemFinished) {
        // forceInit goes into CmdResetSystem; when the asynchronous reply arrives,
        // notifyInitFinished parses a boolean and reports it, or does nothing if the callback is
        // null, as when setAdbEnabled calls in.
        CommandDispatcher.getInstance().executeAsync(new CmdResetSystem(forceInit), responseData -> notifyInitFinished(onInitSystemFinished, responseData));
    }

    @Override
    @Deprecated
    public void setDisplayFlags(boolean primaryDisplay, boolean extendedMode) {
        // The two flags go into CmdSetIRLockStatus in parameter order; isNetworkConnected reads
        // back with CmdGetIRLockStatus.
        CommandDispatcher.getInstance().execute(new CmdSetIRLockStatus(primaryDisplay, extendedMode));
    }

    @Override
    public boolean isPackageInstalled(String packageName) {
        // CmdUninstallAPK carries the package name, and the boolean in its response is returned.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdUninstallAPK(packageName));
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getOsName() {
        // String read of CmdGetDeviceAliasName through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetDeviceAliasName());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void prepareUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // Asynchronous CmdUpgrade6mx0, reported through dispatchUpgrade6mx0Result.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgrade6mx0(), responseData -> dispatchUpgrade6mx0Result(callback, responseData));
    }

    @Override
    @Deprecated
    public void setAirplaneMode(boolean enabled) {
        // Writes CmdSetRs232Status; isAdbEnabled reads the matching get command.
        CommandDispatcher.getInstance().execute(new CmdSetRs232Status(enabled));
    }

    @Override
    public int[] getCpuFrequencies() {
        // ResponseUtil.getIntArray extracts an int array from the CmdGetAddedTaskIDs response.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetAddedTaskIDs());
        return ResponseUtil.getIntArray(response);
    }

    @Override
    @Deprecated
    public void setAutoStart(boolean enabled) {
        // Writes CmdSetScreenStatus and ignores the response.
        CommandDispatcher.getInstance().execute(new CmdSetScreenStatus(enabled));
    }

    @Override
    public boolean scheduleTask(int taskType, SDKPowerControlTask powerControlTask) {
        // taskType and the task both go into CmdPowerControlTask; addPowerTask uses the
        // single-argument form and returns an int instead of a boolean.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdPowerControlTask(taskType, powerControlTask));
        return ResponseUtil.getBoolean(response);
    }

    @Override
    @Deprecated
    public String getMacAddress() {
        // String read of CmdGetAndroidVersion through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetAndroidVersion());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void powerOff() {
        // CmdCloseWithPcOnInPc is sent synchronously with its response ignored.
        CommandDispatcher.getInstance().execute(new CmdCloseWithPcOnInPc());
    }

    @Override
    @Deprecated
    public boolean isRooted() {
        // Boolean read of CmdGetFlickerFreeEnable; setScreenOn writes the matching set command.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetFlickerFreeEnable());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void reboot() {
        // CmdReplaceGeneralAPK is sent synchronously with its response ignored.
        CommandDispatcher.getInstance().execute(new CmdReplaceGeneralAPK());
    }

    @Override
    @Deprecated
    public String getIpAddress() {
        // String read of CmdGetMachineSN through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMachineSN());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void installUpgrade(final SystemControl.UpgradeResultCallback callback) {
        // No-argument CmdUpgradeTouch, reported through dispatchTouchUpgradeResult.
        CommandDispatcher.getInstance().executeAsync(new CmdUpgradeTouch(), responseData -> dispatchTouchUpgradeResult(callback, responseData));
    }

    @Override
    @Deprecated
    public boolean isUsbConnected() {
        // Boolean read of CmdGetAutoUpgrade through RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetAutoUpgrade());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void wakeUp() {
        // CmdNotifyMcuEnterFakeStandbyState is sent synchronously with its response ignored.
        CommandDispatcher.getInstance().execute(new CmdNotifyMcuEnterFakeStandbyState());
    }

    @Override
    @Deprecated
    public SDKPCStatus getPcStatus() {
        // Returns the pcStatus field parsed from RespGetPcStatus.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetPcStatus());
        return ResponseUtil.parse(response, RespGetPcStatus.class).pcStatus;
    }

    @Override
    public boolean hasPowerTask(int taskId) {
        // Builds CmdRemovePowerControlTask with the given id and returns the boolean from its
        // response.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdRemovePowerControlTask(taskId));
        return ResponseUtil.getBoolean(response);
    }

    @Override
    @Deprecated
    public String getCpuModel() {
        // String read of CmdGetHdcp1; verifyAndUpgrade reads the Hdcp2 counterpart.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetHdcp1());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public int getRamSize() {
        // Reads the public result field of RespIntegerResult directly rather than through a
        // getter.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetNoSignalTime());
        return ResponseUtil.parse(response, RespIntegerResult.class).result;
    }

    @Override
    @Deprecated
    public void setScreenOn(boolean enabled) {
        // Writes CmdSetFlickerFreeEnable and ignores the response.
        CommandDispatcher.getInstance().execute(new CmdSetFlickerFreeEnable(enabled));
    }

    @Override
    public SDKPowerControlTask getPowerTask(int taskType) {
        // Returns the task field of RespPowerControlTask for the given type.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetPowerControlTask(taskType));
        return ResponseUtil.parse(response, RespPowerControlTask.class).task;
    }

    @Override
    public void clearUpgradeCache() {
        // Same command class as setAlarmTime, but with the fixed argument -1 in place of a
        // caller-supplied value.
        CommandDispatcher.getInstance().execute(new CmdPowerOff(-1));
    }

    @Override
    public void setTimerPeriod(int delayMillis) {
        // delayMillis is handed to CmdSendKeyEvent unchanged; the response is ignored.
        CommandDispatcher.getInstance().execute(new CmdSendKeyEvent(delayMillis));
    }

    @Override
    @Deprecated
    public boolean isMuted() {
        // Boolean read of CmdGetMultiPointsWriting through RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetMultiPointsWriting());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public void setAlarmTime(int timeInSeconds) {
        // timeInSeconds goes to CmdPowerOff unchanged, with no range check in this method.
        CommandDispatcher.getInstance().execute(new CmdPowerOff(timeInSeconds));
    }

    @Override
    @Deprecated
    public int getUptime() {
        // Returns the ordinal of the SDKToolBarState in the response, the numbering setTimeZone
        // parses: a state at values()[2] comes back as 2.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetToolBarState());
        return ResponseUtil.parse(response, RespGetToolBarState.class).toolBarState.ordinal();
    }

    @Override
    @Deprecated
    public void setBrightnessLegacy(int brightnessValue) {
        // The int goes into CmdSetNoSignalTime unchanged; getRamSize reads the matching get
        // command.
        CommandDispatcher.getInstance().execute(new CmdSetNoSignalTime(brightnessValue));
    }

    @Override
    @Deprecated
    public void setMute(boolean enabled) {
        // Writes CmdSetLedLogoStatus; isWifiEnabled reads it back.
        CommandDispatcher.getInstance().execute(new CmdSetLedLogoStatus(enabled));
    }

    @Override
    public boolean isSystemPropertySet(String key) {
        // Single-string CmdInstallAPK with false as its flag, the counterpart of isPathValid's
        // true.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdInstallAPK(key, false));
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public String getRegion() {
        // String read of CmdGetProductVersion through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetProductVersion());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    @Deprecated
    public void clearLogs() {
        // CmdSyncSystemTimeToRTC is sent synchronously with its response ignored.
        CommandDispatcher.getInstance().execute(new CmdSyncSystemTimeToRTC());
    }

    @Override
    @Deprecated
    public String getLocale() {
        // String read of CmdGetPs175Version through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetPs175Version());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public int addPowerTask(SDKPowerControlTask task) {
        // Returns whatever int the CmdPowerControlTask response carries, read through
        // ResponseUtil.getInt.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdPowerControlTask(task));
        return ResponseUtil.getInt(response);
    }

    @Override
    @Deprecated
    public boolean isNetworkConnected() {
        // Boolean read of CmdGetIRLockStatus through RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetIRLockStatus());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    public boolean setSystemProperty(String key, String value) {
        // Three-argument CmdInstallAPK form; the trailing true matches the flag isPathValid
        // passes.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdInstallAPK(key, value, true));
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    @Override
    @Deprecated
    public boolean isDebugEnabled() {
        // Uses ResponseUtil.getBoolean on the CmdGetRtcStatus response rather than parsing
        // RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetRtcStatus());
        return ResponseUtil.getBoolean(response);
    }

    @Override
    public boolean setWifiPower(boolean enabled) {
        // The flag is boxed and passed as the value for the SET_UNKNOWN_SOURCE_STATUS selector;
        // isBootComplete reads the matching GET_ type.
        SDKResponse response = CommandDispatcher.getInstance().execute(CmdSystem.obtain(SDKSystemType.SET_UNKNOWN_SOURCE_STATUS, Boolean.valueOf(enabled)));
        return ResponseUtil.getBoolean(response);
    }

    @Override
    @Deprecated
    public String getCpuInfo() {
        // String read of CmdGetTouchVersion through RespStringResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdGetTouchVersion());
        return ResponseUtil.parse(response, RespStringResult.class).getResult();
    }

    @Override
    public void runHardwareTest(SDKHardwareTestType testType, final ByteArrayCallback<byte[]> callback) {
        // testType rides along with the HARDWARE_TEST selector; the asynchronous reply is parsed
        // into a byte array and handed on by notifyByteArrayResult.
        CommandDispatcher.getInstance().executeAsync(CmdSystem.obtain(SDKSystemType.HARDWARE_TEST, testType), responseData -> notifyByteArrayResult(callback, responseData));
    }

    @Override
    @Deprecated
    public void clearTemporaryFiles() {
        // CmdFreezeScreen is sent synchronously with its response ignored.
        CommandDispatcher.getInstance().execute(new CmdFreezeScreen());
    }

    @Override
    @Deprecated
    public boolean isBatteryCharging() {
        // Boolean read of CmdIsCableNetworkConnected through RespBooleanResult.
        SDKResponse response = CommandDispatcher.getInstance().execute(new CmdIsCableNetworkConnected());
        return ResponseUtil.parse(response, RespBooleanResult.class).getResult();
    }

    /**
     * Shared sink for every result-style upgrade: parses RespGetUpgradeResult and passes its
     * upgrade result to onResult; with a null callback the response is dropped without being
     * parsed.
     */
    private void notifyUpgradeResult(SDKResponse responseData, SystemControl.UpgradeResultCallback callback) {
        if (callback != null) {
            callback.onResult(ResponseUtil.parse(responseData, RespGetUpgradeResult.class).getUpgradeResult());
        }
    }

    /**
     * Reads the response as an int and reports it as progress; nothing happens when callback is
     * null.
     */
    private static void notifyIntResult(SystemControl.ProgressCallback callback, SDKResponse responseData) {
        if (callback != null) {
            callback.onProgress(ResponseUtil.getInt(responseData));
        }
    }

    /**
     * Takes the raw ByteArrayCallback type, so the parsed byte array is passed on without generic
     * checking; a null callback skips parsing.
     */
    private static void notifyByteArrayResult(ByteArrayCallback callback, SDKResponse responseData) {
        if (callback != null) {
            callback.onResult(ResponseUtil.parse(responseData, RespByteArrayResult.class).getResult());
        }
    }

    /**
     * Converts the reset reply to a boolean for onInitSystemFinished; a null callback means
     * nothing happens.
     */
    private static void notifyInitFinished(SDKCallback.OnInitSystemFinished callback, SDKResponse responseData) {
        if (callback != null) {
            callback.onInitSystemFinished(ResponseUtil.parse(responseData, RespBooleanResult.class).getResult());
        }
    }

    /**
     * One of several per-command wrappers that forward to notifyUpgradeResult unchanged, so every
     * result-style upgrade behaves identically once its reply arrives.
     */
    private void dispatchUpgrade6mx0Result(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Type and result come from one parsed RespGetUpgradeInfo and are reported together.
     */
    private static void dispatchUpgradeInfo(SystemControl.UpgradeCallback callback, SDKResponse responseData) {
        RespGetUpgradeInfo response = ResponseUtil.parse(responseData, RespGetUpgradeInfo.class);
        // callback is dereferenced without a check, so a null callback ends in a
        // NullPointerException here.
        callback.onUpgradeFinished(response.getUpgradeType(), response.getUpgradeResult());
    }

    /**
     * Forwards CmdUpgradeMcu replies from startUpgrade.
     */
    private void dispatchMcuUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeMcu replies from upgradeFromNet.
     */
    private void dispatchMcuFileUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeOta replies from upgradeSystem.
     */
    private void dispatchOtaUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeOta replies from the file overload of verifyAndUpgrade.
     */
    private void dispatchOtaFileUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeSystem replies from cancelUpgrade.
     */
    private void dispatchSystemUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeSystemWithFrontUsb replies from startFirmwareUpgrade.
     */
    private void dispatchFrontUsbUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Forwards CmdUpgradeTouch replies from installUpgrade.
     */
    private void dispatchTouchUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }

    /**
     * Same body as dispatchUpgradeInfo, used for CmdUpgradeTouchAndMcu replies; the callback must
     * likewise be non-null.
     */
    private static void dispatchTouchMcuUpgradeInfo(SystemControl.UpgradeCallback callback, SDKResponse responseData) {
        RespGetUpgradeInfo response = ResponseUtil.parse(responseData, RespGetUpgradeInfo.class);
        callback.onUpgradeFinished(response.getUpgradeType(), response.getUpgradeResult());
    }

    /**
     * Forwards CmdUpgradeTouchDriver replies from startUpgradeWithRetry.
     */
    private void dispatchTouchDriverUpgradeResult(SystemControl.UpgradeResultCallback callback, SDKResponse responseData) {
        notifyUpgradeResult(responseData, callback);
    }
}
