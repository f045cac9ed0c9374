/*
 * Implements DeviceApi as a thin pass-through: each method builds one device command and sends it
 * through CommandDispatcher.getInstance(). Query methods then convert the reply into the return
 * type. A reply is read either by casting it with ResponseUtil.cast to a specific response class
 * and taking its field, or through ResponseUtil's typed getters for boolean, int, float and
 * String. USB source routing uses one command class per direction, CmdSetUsbSource and
 * CmdGetUsbSource, with a UsbPort picking the port. LED status goes through the generic
 * CmdDevice.obtain keyed by an SDKDeviceType. No state is held here, so what consecutive calls
 * return depends only on the dispatcher and whatever handles the commands.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.DeviceApi;
import com.renvivex.sdk.internal.command.device.CmdDevice;
import com.renvivex.sdk.internal.command.device.CmdGetAirQualityValue;
import com.renvivex.sdk.internal.command.device.CmdGetCO2Value;
import com.renvivex.sdk.internal.command.device.CmdGetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHDCPEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdGetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdGetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdGetHumidityValue;
import com.renvivex.sdk.internal.command.device.CmdGetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdGetLuxSensorValue;
import com.renvivex.sdk.internal.command.device.CmdGetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdGetPowerState;
import com.renvivex.sdk.internal.command.device.CmdGetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdGetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdGetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdGetTemperature;
import com.renvivex.sdk.internal.command.device.CmdGetUsbItemList;
import com.renvivex.sdk.internal.command.device.CmdGetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdHasHdmiOut;
import com.renvivex.sdk.internal.command.device.CmdHasWifiModule;
import com.renvivex.sdk.internal.command.device.CmdInitAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdIsWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdOnTouchDownWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdOnTouchUpWithAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdRestoreFromAutoBrightness;
import com.renvivex.sdk.internal.command.device.CmdSetAndroidEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDVIEnable;
import com.renvivex.sdk.internal.command.device.CmdSetDistanceCheckingStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHDCPEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHDMIOutFormat;
import com.renvivex.sdk.internal.command.device.CmdSetHalfWindowStatus;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecDeviceState;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiCecEnable;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutEncryptionEnabled;
import com.renvivex.sdk.internal.command.device.CmdSetHdmiOutResolution;
import com.renvivex.sdk.internal.command.device.CmdSetIRLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetKeyLockStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLedLogoStatus;
import com.renvivex.sdk.internal.command.device.CmdSetLvdsMapValue;
import com.renvivex.sdk.internal.command.device.CmdSetPowerState;
import com.renvivex.sdk.internal.command.device.CmdSetRecorderLED;
import com.renvivex.sdk.internal.command.device.CmdSetRs232Status;
import com.renvivex.sdk.internal.command.device.CmdSetScreenStatus;
import com.renvivex.sdk.internal.command.device.CmdSetSoundArcEnable;
import com.renvivex.sdk.internal.command.device.CmdSetUsbPhyStatus;
import com.renvivex.sdk.internal.command.device.CmdSetUsbSource;
import com.renvivex.sdk.internal.command.device.CmdSetWakeupWithSourcePluggedIn;
import com.renvivex.sdk.internal.command.device.CmdSwitchScreenStatus;
import com.renvivex.sdk.internal.command.device.SDKDeviceType;
import com.renvivex.sdk.internal.command.device.UsbPort;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.device.RespGetHDMIOutFormat;
import com.renvivex.sdk.internal.response.device.RespGetHdmiOutResolution;
import com.renvivex.sdk.internal.response.device.RespGetPowerState;
import com.renvivex.sdk.internal.response.device.RespGetUsbItemList;
import com.renvivex.sdk.internal.response.device.RespGetUsbSource;
import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;
import com.renvivex.sdk.util.ResponseUtil;

import java.util.List;

public class DeviceHelper implements DeviceApi {

    /**
     * Shared instance for callers. The class has no instance fields, so every call goes through
     * the dispatcher singleton whichever instance is used.
     */
    public static final DeviceHelper INSTANCE = new DeviceHelper();

    @Override
    public void setPowerState(PowerState state) {
        // The PowerState is forwarded unchanged. As with every void method in this class, the
        // dispatcher's return value is dropped.
        CommandDispatcher.getInstance().sendCommand(new CmdSetPowerState(state));
    }

    @Override
    public PowerState getPowerState() {
        // The reply is cast to RespGetPowerState and its powerState field is returned. It has the
        // same type setPowerState accepts, so the value can be passed back as is.
        RespGetPowerState response = ResponseUtil.cast(CommandDispatcher.getInstance().sendCommand(new CmdGetPowerState()),
            RespGetPowerState.class);
        return response.powerState;
    }

    @Override
    public void setRs232Enabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetRs232Status(isEnable));
    }

    @Override
    public boolean isRs232Enabled() {
        // ResponseUtil.getBoolean extracts the flag without naming a response class. isScreenOn,
        // by contrast, casts to RespBooleanResult and calls getResult.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetRs232Status()));
    }

    @Override
    public void setHdmiOutFormat(SDKHDMIOutFormat format) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetHDMIOutFormat(format));
    }

    @Override
    public SDKHDMIOutFormat getHdmiOutFormat() {
        // The reply is cast to RespGetHDMIOutFormat and its format field returned, in the same
        // SDKHDMIOutFormat type the setter above takes.
        RespGetHDMIOutFormat response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetHDMIOutFormat()),
            RespGetHDMIOutFormat.class);
        return response.format;
    }

    @Override
    public void setHdmiCecEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetHdmiCecEnable(isEnable));
    }

    @Override
    public boolean isHdmiCecEnabled() {
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetHdmiCecEnable()));
    }

    @Override
    public void setHdmiCecDeviceState(boolean isOn) {
        // Uses its own command class, separate from CmdSetHdmiCecEnable, and carries only the isOn
        // flag.
        CommandDispatcher.getInstance().sendCommand(new CmdSetHdmiCecDeviceState(isOn));
    }

    @Override
    public void switchScreenStatus() {
        // Sends a command with no target value, unlike setScreenStatus, which carries an explicit
        // isOn. isScreenOn can be used afterwards to read the resulting state.
        CommandDispatcher.getInstance().sendCommand(new CmdSwitchScreenStatus());
    }

    @Override
    public boolean isScreenOn() {
        // The screen state is read by casting to RespBooleanResult, not through
        // ResponseUtil.getBoolean.
        RespBooleanResult response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetScreenStatus()),
            RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public void setScreenStatus(boolean isOn) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetScreenStatus(isOn));
    }

    @Override
    public void setSoundArcEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetSoundArcEnable(isEnable));
    }

    @Override
    public boolean isSoundArcEnabled() {
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetSoundArcEnable()));
    }

    @Override
    public void setHdcpEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetHDCPEnable(isEnable));
    }

    @Override
    public boolean isHdcpEnabled() {
        // The HDCP flag is read back with ResponseUtil.getBoolean, the counterpart of
        // setHdcpEnabled.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetHDCPEnable()));
    }

    @Override
    public void setDviEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetDVIEnable(isEnable));
    }

    @Override
    public boolean isDviEnabled() {
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetDVIEnable()));
    }

    @Override
    public void setHdmiOutResolution(HdmiOutResolution res) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetHdmiOutResolution(res));
    }

    @Override
    public HdmiOutResolution getHdmiOutResolution() {
        // The reply is cast to RespGetHdmiOutResolution and its resolution field is returned. It
        // has the same HdmiOutResolution type setHdmiOutResolution takes.
        RespGetHdmiOutResolution response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetHdmiOutResolution()),
            RespGetHdmiOutResolution.class);
        return response.resolution;
    }

    @Override
    public void setLvdsMapValue(int value) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetLvdsMapValue(value));
    }

    @Override
    public int getLvdsMapValue() {
        // The LVDS map value written by setLvdsMapValue is read back as an int through
        // ResponseUtil.getInt.
        return ResponseUtil.getInt(CommandDispatcher.getInstance().sendCommand(new CmdGetLvdsMapValue()));
    }

    @Override
    public void setRecorderLed(boolean isOn) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetRecorderLED(isOn));
    }

    @Override
    public float getHumidity() {
        // Sensor readings come back in different types: humidity and air quality as float,
        // temperature as String, CO2 and lux as int. Each uses the matching ResponseUtil getter,
        // so changing a return type here means changing the getter too.
        return ResponseUtil.getFloat(CommandDispatcher.getInstance().sendCommand(new CmdGetHumidityValue()));
    }

    @Override
    public String getTemperature() {
        return ResponseUtil.getString(CommandDispatcher.getInstance().sendCommand(new CmdGetTemperature()));
    }

    @Override
    public float getAirQualityValue() {
        return ResponseUtil.getFloat(CommandDispatcher.getInstance().sendCommand(new CmdGetAirQualityValue()));
    }

    @Override
    public int getCo2Value() {
        return ResponseUtil.getInt(CommandDispatcher.getInstance().sendCommand(new CmdGetCO2Value()));
    }

    @Override
    public int getLuxSensorValue() {
        return ResponseUtil.getInt(CommandDispatcher.getInstance().sendCommand(new CmdGetLuxSensorValue()));
    }

    @Override
    public void setUsbPhyEnabled(boolean isEnable) {
        // Sends only the enable flag for the USB PHY. No port is given, unlike the per-port source
        // setters below.
        CommandDispatcher.getInstance().sendCommand(new CmdSetUsbPhyStatus(isEnable));
    }

    @Override
    public SDKUSBSource getUsbSourceFunction2() {
        // Reads the FUNCTION_2 port, the same UsbPort that setFunction2UsbSource writes. Its name
        // word order differs from the other port getters, such as getFunction1UsbSource.
        RespGetUsbSource response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetUsbSource(UsbPort.FUNCTION_2)), RespGetUsbSource.class);
        return response.source;
    }

    @Override
    public void setHdmiOutEncryptionEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetHdmiOutEncryptionEnabled(isEnable));
    }

    @Override
    public boolean isHdmiOutEncryptionEnabled() {
        // Reads back the flag that setHdmiOutEncryptionEnabled writes, through
        // ResponseUtil.getBoolean.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetHdmiOutEncryptionEnabled()));
    }

    @Override
    public void setLedLogoEnabled(boolean isEnable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetLedLogoStatus(isEnable));
    }

    @Override
    public boolean isLedLogoEnabled() {
        // The LED logo flag is taken from RespBooleanResult after the cast.
        RespBooleanResult response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetLedLogoStatus()),
            RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public boolean setHalfWindowEnabled(boolean isEnable) {
        // The only setter here that returns the reply. The boolean is read with
        // ResponseUtil.getBoolean from the response to CmdSetHalfWindowStatus, and its value is
        // decided by whatever handles that command.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdSetHalfWindowStatus(isEnable)));
    }

    @Override
    public boolean isHalfWindowEnabled() {
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdGetHalfWindowStatus()));
    }

    @Override
    public boolean isWakeupWithSourcePluggedIn() {
        // Reads the wake-up-on-source flag that setWakeupWithSourcePluggedIn writes.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance().sendCommand(new CmdIsWakeupWithSourcePluggedIn()));
    }

    @Override
    public void setWakeupWithSourcePluggedIn(boolean value) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetWakeupWithSourcePluggedIn(value));
    }

    @Override
    @Deprecated
    public void setKeyLocked(boolean lock, boolean android) {
	    // Both lock and android are forwarded to CmdSetKeyLockStatus. isKeyLocked takes no android
	    // flag and reads a single boolean.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetKeyLockStatus(lock, android));
    }

    @Override
    @Deprecated
    public boolean isKeyLocked() {
	    RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetKeyLockStatus()),
		    RespBooleanResult.class);
	    return response.getResult();
    }

    @Override
    public boolean hasHdmiOut() {
        // Capability query read through RespBooleanResult. No setter in this class pairs with it
        // or with hasWifiModule.
        RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdHasHdmiOut()),
            RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public boolean hasWifiModule() {
        RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdHasWifiModule()),
            RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    @Deprecated
    public void setIrLocked(boolean lock, boolean android) {
        // Both lock and android are passed to CmdSetIRLockStatus, mirroring setKeyLocked.
        // isIrLocked reads back a single boolean.
        CommandDispatcher.getInstance().sendCommand(new CmdSetIRLockStatus(lock, android));
    }

    @Override
    @Deprecated
    public boolean isIrLocked() {
	    RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance().sendCommand(new CmdGetIRLockStatus()), RespBooleanResult.class);
	    return response.getResult();
    }

    @Override
    public void setFrontUsbSource(SDKUSBSource source) {
	    // Each USB port setter sends CmdSetUsbSource with a fixed UsbPort constant. Adding a port
	    // means one more setter and getter pair with its own constant, and nothing else in this
	    // class changes.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.FRONT, source));
    }

    @Override
    public SDKUSBSource getFrontUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.FRONT)),
		    RespGetUsbSource.class);
	    // The matching getter sends CmdGetUsbSource with the same port and returns the source
	    // field of RespGetUsbSource.
	    return response.source;
    }

    @Override
    public void setLeftUsbSource(SDKUSBSource source) {
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.LEFT, source));
    }

    @Override
    public SDKUSBSource getLeftUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.LEFT)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setRightUsbSource(SDKUSBSource source) {
	    // The RIGHT port setter, following the same pattern as FRONT and LEFT.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.RIGHT, source));
    }

    @Override
    public SDKUSBSource getRightUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.RIGHT)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setSideUsbSource(SDKUSBSource source) {
	    // The SIDE port setter, using the same command class with the SIDE constant.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.SIDE, source));
    }

    @Override
    public SDKUSBSource getSideUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.SIDE)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setFunction1UsbSource(SDKUSBSource source) {
	    // FUNCTION_1 is written here and read by getFunction1UsbSource below.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.FUNCTION_1, source));
    }

    @Override
    public SDKUSBSource getFunction1UsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.FUNCTION_1)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setFunction2UsbSource(SDKUSBSource source) {
	    // FUNCTION_2 is written here and read by getUsbSourceFunction2 above.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.FUNCTION_2, source));
    }


    @Override
    public void setMicUsbSource(SDKUSBSource source) {
	    // The MIC port uses the same command pair as the other ports, with UsbPort.MIC.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.MIC, source));
    }

    @Override
    public SDKUSBSource getMicUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.MIC)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setWifiUsbSource(SDKUSBSource source) {
	    // The WIFI port setter, read back by getWifiUsbSource with the same constant.
	    CommandDispatcher.getInstance().sendCommand(new CmdSetUsbSource(UsbPort.WIFI, source));
    }

    @Override
    public SDKUSBSource getWifiUsbSource() {
	    RespGetUsbSource response = ResponseUtil.cast(CommandDispatcher.getInstance()
			    .sendCommand(new CmdGetUsbSource(UsbPort.WIFI)),
		    RespGetUsbSource.class);
	    return response.source;
    }

    @Override
    public void setLedStatus(SDKLedInfo info) {
	    // LED status goes through the generic CmdDevice.obtain keyed by SET_LED_STATUS, with the
	    // SDKLedInfo as its payload, rather than through a dedicated command class.
	    CommandDispatcher.getInstance().sendCommand(CmdDevice.obtain(SDKDeviceType.SET_LED_STATUS, info));
    }

    @Override
    public void onTouchUpWithAutoBrightness() {
        // Each touch event for auto brightness is forwarded as one command. No touch state is
        // tracked here, so pairing down and up events is left to the caller and to whatever
        // handles the commands.
        CommandDispatcher.getInstance().sendCommand(new CmdOnTouchUpWithAutoBrightness());
    }

    @Override
    public void onTouchDownWithAutoBrightness() {
        CommandDispatcher.getInstance().sendCommand(new CmdOnTouchDownWithAutoBrightness());
    }

    @Override
    public void enableDistanceChecking() {
        // Enable and disable both send CmdSetDistanceCheckingStatus and differ only in the boolean
        // they pass.
        CommandDispatcher.getInstance().sendCommand(new CmdSetDistanceCheckingStatus(true));
    }

    @Override
    public void disableDistanceChecking() {
        CommandDispatcher.getInstance().sendCommand(new CmdSetDistanceCheckingStatus(false));
    }

    @Override
    public void initAutoBrightness() {
        // initAutoBrightness and restoreFromAutoBrightness send commands with no arguments. This
        // class enforces no order between them and the touch calls above.
        CommandDispatcher.getInstance().sendCommand(new CmdInitAutoBrightness());
    }

    @Override
    public void restoreFromAutoBrightness() {
        CommandDispatcher.getInstance().sendCommand(new CmdRestoreFromAutoBrightness());
    }

    @Override
    public void setAndroidEnabled(boolean isEnable, boolean status) {
        // Both booleans are forwarded to CmdSetAndroidEnable in the order they arrive, isEnable
        // first and then status.
        CommandDispatcher.getInstance().sendCommand(new CmdSetAndroidEnable(isEnable, status));
    }

    @Override
    public List<SDKUsbItem> getUsbItems() {
        RespGetUsbItemList response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetUsbItemList()), RespGetUsbItemList.class);
        // The list is returned straight from the response's list field, and no copy is made in
        // this method, so the caller holds that same list object.
        return response.list;
    }
}
