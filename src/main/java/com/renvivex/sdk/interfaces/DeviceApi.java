package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKHDMIOutFormat;
import com.renvivex.sdk.model.SDKLedInfo;
import com.renvivex.sdk.model.SDKUSBSource;
import com.renvivex.sdk.model.SDKUsbItem;

import java.util.List;

/**
 * Control device properties like the backlights and so on.
 */
public interface DeviceApi {
    
    /**
     * The constant order is AUTO, 1080, 4K, 720, which does not follow size. Never compare
     * resolutions by ordinal.
     */
    public enum HdmiOutResolution  {
        RESOLUTION_AUTO,
        RESOLUTION_1080,
        RESOLUTION_4K,
        RESOLUTION_720;
    }
    
    /**
     * LAST is a third choice besides OFF and ON, so PowerState cannot be treated as a boolean.
     */
    public enum PowerState {
        OFF,
        ON,
        LAST
    }

    
    /**
     * 设置HDMI分辨率输出
     * @param resolution {@link HdmiOutResolution}
     * 
     */
    public void setHdmiOutResolution(HdmiOutResolution resolution);
    
    /**
     * 获取当前HDMI分辨率输出
     * @return {@link HdmiOutResolution} 当前HDMI输出分辨率
     */
    public HdmiOutResolution getHdmiOutResolution();

    /**
     * Set hdmi output format.
     * 设置HDMI输出格式
     * @param format output format
     */
    public void setHdmiOutFormat(SDKHDMIOutFormat format);
    
    /**
     * Get hdmi output format.
     * 获取HDMI输出格式
     * @return current output format
     */
    public SDKHDMIOutFormat getHdmiOutFormat();
    
    /**
     * Try to lock system.
     * 尝试加锁系统
     * @param lock lock the system or not
     * @return the operation is success or not
     */
    public boolean setHalfWindowEnabled(boolean lock);
    
    /**
     * Set power state.
     * 设置开机状态
     * @param state Should be one of the follows:
     *        <ul>
     *        <li>{@link PowerState#OFF OFF}</li>
     *        <li>{@link PowerState#ON ON}</li>
     *        <li>{@link PowerState#LAST LAST}</li>
     *        </ul>
     */
    public void setPowerState(DeviceApi.PowerState state);
    
    /**
     * Get power state.
     * 获取开机状态
     * @return The power state.
     */
    public DeviceApi.PowerState getPowerState();

 
    /**
     * 获取是否为工厂模式
     */
    public boolean hasWifiModule();

    /**
     * Void.
     *
     * 设置开机模式（已废弃）
     */
    @Deprecated
    public void setIrLocked(boolean persist, boolean onFactory);
    
    /**
     * Void.
     * 设置电源指示灯
     *
     * @param isOn 是否亮灯
     */
    public void setRecorderLed(boolean isOn);
    
    /**
     * 获取电源指示灯是否开启
     *
     * @return 是否亮灯
     */
    public boolean isIrLocked();

    /**
     * @param success
     * @param persist
     */
    @Deprecated
    public void setKeyLocked(boolean success, boolean persist);
    
    /**
     * 是否常开背光
     * @return 是否常开背光
     */
    public boolean isLedLogoEnabled();

    /**
     * Deprecated. isDeviceOn and isDeviceReady are separate queries in this interface. getVolume,
     * setMute and isSpeakerOn are also declared in AudioApi, and those declarations are separate
     * from these.
     */
    @Deprecated
    public boolean isHalfWindowEnabled();

    /**
     * Get IsSpeakerOn
     *
     * @return Whether speaker is on, true for on, false for off.
     */
    public boolean isScreenOn();

    /**
     * 开启/关闭扬声器输出
     *
     * @param on Boolean for do same operation
     */
    public void setScreenStatus(boolean on);

    /**
     * 开启/关闭扬声器
     *
     * @param on Boolean for do same operation
     */
    public void setHdcpEnabled(boolean on);

    /**
     * Open fan.
     * 开启/关闭风扇
     */
    public void setDviEnabled(boolean enabled);
    
    /**
     * 风扇是否开启
     */
    public boolean hasHdmiOut();

    /**
     * 设置待机状态
     * @param enabled 开启待机
     */
    public void setRs232Enabled(boolean enabled);

    /**
     * Set backlight close or open
     * 设置背光
     * @param enabled false-close;true-open
     */
    public void setLedLogoEnabled(boolean enabled);


    /**
     * 获取当前亮度值
     */
    public float getHumidity();
    
    /**
     * 获取背光亮度
     * 
     * @return 返回背光亮度
     */
    public float getAirQualityValue();

    /**
     * Void.
     * 
     * 开启/关闭麦克风
     */
    public void setHdmiCecEnabled(boolean enabled);

    /**
     * Enable or disable auto power on mode.
     *
     * @param enabled
     */
    public void setWakeupWithSourcePluggedIn(boolean enabled);

    /**
     * Whether current mode is auto power on mode.
     */
    @Deprecated
    public boolean isWakeupWithSourcePluggedIn();


    /**
     * Void.
     * 设置开启/关闭休眠模式
     *
     * @param enabled 设置开启/关闭休眠模式
     *
     */
    public void setUsbPhyEnabled(boolean enabled);

    /**
     * Whether current mode is sleep mode.
     * 判断当前是否为休眠模式
     */
    public boolean isHdcpEnabled();

    /**
     * Reboot system.
     * 系统重启
     *
     */
    public void onTouchDownWithAutoBrightness();


    /**
     * Takes the LED state as an SDKLedInfo. resetLed and refreshLed take no arguments.
     */
    public void setLedStatus(SDKLedInfo info);


    /**
     * setDisplayState takes two booleans, screen first and OS lock second. Swapping them still
     * compiles.
     */
    public void restoreFromAutoBrightness();
    
    /**
     * Void.
     * 设置开启/关闭网络唤醒
     *
     * @param enabled
     */
    public void setHdmiOutEncryptionEnabled(boolean enabled);


    /**
     * Returns a boolean, unlike getWakeMode and getWakeOnLanForNext, which return int codes.
     */
    public boolean isKeyLocked();
    
    /**
     * 返回唤醒模式
     */
    public int getLvdsMapValue();


    /**
     * 设置显示状态
     * @param isScreenOn
     * @param isOsLock
     */
    public void setAndroidEnabled(boolean isScreenOn, boolean isOsLock);
    
    /**
     * 刷新灯的状态
     */
    public void initAutoBrightness();
    

    /**
     * Get usb
     * 获取当前usb设备(SDKUSBSource)
     * @return Current usb input source.
     */
    public SDKUSBSource getFrontUsbSource();

    /**
     * 设置当前usb设备
     */
    public void setFrontUsbSource(SDKUSBSource source);

    /**
     * setCurrentUsb, setUsbSource, setUsbDefault, setUsbOutput, setUsbInput, setUsbMode,
     * setUsbPort and setUsbSourceType all take SDKUSBSource. Calling the wrong one still compiles,
     * so check the name.
     */
    public void setMicUsbSource(SDKUSBSource source);

    /**
     * 获取默认USB源
     */
    public SDKUSBSource getUsbSourceFunction2();

    /**
     * Paired with getUsbDefault, and separate from setCurrentUsb.
     */
    public void setFunction1UsbSource(SDKUSBSource source);

    /**
     * Get usb output
     * 获取当前USB输出源状态
     * @return Type of output source.
     */
    public SDKUSBSource getRightUsbSource();

    /**
     * Set usb output
     * 设置当前USB输出源
     * @param source Source you want to set.
     */
    public void setRightUsbSource(SDKUSBSource source);

    /**
     * Get usb input
     * 获取当前USB输入源
     * @return Source for input.
     */
    public SDKUSBSource getFunction1UsbSource();

    /**
     * Set usb input
     * 设置当前USB输入源
     * @param source Source you want to set.
     */
    public void setFunction2UsbSource(SDKUSBSource source);


    /**
     * Void.
     * 获取USB输入源
     * @return SDKUSBSource
     */
    public SDKUSBSource getMicUsbSource();


    /**
     * Void.
     * 设置USB输入模式
     * @param source
     */
    public void setLeftUsbSource(SDKUSBSource source);

    /**
     * 获取USB输入模式
     */
    public SDKUSBSource getLeftUsbSource();

    /**
     * Sync system time.
     * 同步系统时间
     */
    public void disableDistanceChecking();


    /**
     * Get the current volume.
     * 获取本地当前音量
     */
    public int getCo2Value();

    /**
     * Set the current volume.
     * 设置本地当前音量
     * @param volume 音量
     */
    public void setLvdsMapValue(int volume);

    /**
     * Set whether it is muted.
     * 本地静音
     * @param enabled Boolean for muted
     */
    public void setHdmiCecDeviceState(boolean enabled);

    /**
     * Check touch whether enabled.
     * 获取触摸是否有效
     * @return Boolean for touch is enable
     */
    public boolean isSoundArcEnabled();

    /**
     * 设置触摸是否有效
     */
    public void setSoundArcEnabled(boolean enabled);
    
    /**
     * 获取下次是否允许网络唤醒
     */
    public int getLuxSensorValue();

    /**
     * 重置
     */
    public void switchScreenStatus();

    /**
     * Wake device.
     * 开启设备
     */
    public void enableDistanceChecking();

    /**
     * isDeviceReady.
     *
     * @return
     * true if device is ready for use
     */
    public boolean isDviEnabled();

    /**
     * isDeviceOn.
     *
     * @return
     * true if device is on
     */
    public boolean isHdmiCecEnabled();

    /**
     * Whether usb is powered.
     */
    public boolean isRs232Enabled();
    
    /**
     * Get the system hardware serial number
     */
    public String getTemperature();

    /**
     * 获取USB端口
     * @return USB input source port.
     */
    public SDKUSBSource getSideUsbSource();

    /**
     * 设置USB端口
     * @param source USB input source port.
     */
    public void setSideUsbSource(SDKUSBSource source);

    /**
     * Paired with getUsbSourceType, and distinct from setUsbSource.
     */
    public void setWifiUsbSource(SDKUSBSource source);

    public SDKUSBSource getWifiUsbSource();

    /**
     * 获取USB是否连接
     */
    public boolean isHdmiOutEncryptionEnabled();

    /**
     * A separate call from rebootDevice and setStandby. getDeviceSerial is likewise separate from
     * ConfigureApi.getSerialNumber.
     */
    public void onTouchUpWithAutoBrightness();

    /**
     * 获取所有USB接口状态
     *
     * @return 所有USB接口状态的一组数据
     */
    public List<SDKUsbItem> getUsbItems();
}
