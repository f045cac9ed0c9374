package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKIrNotifyState;

public interface ConfigureApi {
    
    /**
     * These are compile-time constants, so code compiled against them inlines the values. Changing
     * any of the three requires rebuilding those callers. Units are not stated.
     */
    public static final int DEFAULT_TIMEOUT = 180;
    public static final int DEFAULT_DELAY = 120;
    public static final int MAX_INTERVAL = 59940;
    
    
    /** Void
     * Set device id.
     * 配置设备ID
     * @param deviceId device id
     */
    public void setProductModelAlias(String deviceId);

    
    /** String
     * Get device id for config.
     * 获取可配置的设备ID
     * @return deviceId
     */
    public String getProductModelAlias();

    
    /** String
     * 获取硬件序列号
     */
    public String getMachineSnAlias();

    /** String
     * Get Model name
     * 获取硬件型号
     *
     * @return String Model name
     */
    public String getPcModuleSN();

    /**
     * 配置server地址
     *
     * @param address server地址
     */
    public void setMachineSN(String address);

    /** String
     * Get server address for config.
     *
     * @return Server address
     */
    public String getMachineSN();

    /** void
     * Set remote enabled.
     */
    public void setFlickerFreeEnable(boolean enabled);

    /** Whether remote is enabled.
     */
    public boolean isFlickerFreeEnabled();

    /**
     * Set Auto-start enabled.
     * 配置自动启动
     */
    public void setAutoUpgrade(boolean enabled);

    /**
     * Whether auto-start is enabled.
     * 返回配置的自动启动是否有效
     */
    public boolean isAutoUpgrade();

    /**
     * Get firmware version.
     */
    public String getBoardSN();
    
    /**
     * 是否开启日志
     */
    public void setWakeOnLanEnable(boolean enabled);
    
    /**
     * Returns the flag written by setLogEnabled.
     */
    public boolean isWakeOnLanEnabled();
    
    /**
     * 恢复设备初始状态
     */
    public void closeNoSignalSleepTime();
    
    /**
     * 体验模式
     * @param debug 是否是体验模式
     */
    public void setWirelessModuleEnable(boolean debug);
    
    /**
     * Returns the mode written by setDebugMode.
     */
    public boolean isWirelessModuleEnabled();
    
    /**
     * 自动锁定
     * @param enabled 开启自动锁定
     */
    public void setMachineActivation(boolean enabled);
    
    /**
     * Returns the flag written by setAutoLock.
     */
    public boolean isMachineActivated();
    
    /**
     * 设置IR Notify 状态
     * @param state {@link SDKIrNotifyState}
     */
    public void setIrNotifyState(SDKIrNotifyState state);
    
    /**
     * 获取IR Notify 状态
     * @return {@link SDKIrNotifyState}
     */
    public SDKIrNotifyState getIrNotifyState();
    
    /**
     * 设置语言
     * @param language 语言
     */
    public void setToolBarState(String language);
    
    /**
     * 设置超时时间
     * @param linuxTimeout
     */
    public void setNoSignalTime(int linuxTimeout);
    
    /**
     * 获取超时时间
     * @return timeout
     */
    public int getNoSignalTime();
    
    /**
     * 获取当前语言
     */
    public String getMachinePN();
    
    /**
     * 设置设备名称
     * @param name
     */
    public void setDeviceAliasName(String name);
    
    /**
     * The alias is set separately from setDeviceName, and getDeviceName is the only name getter
     * here.
     */
    public void setMachineSnAlias(String alias);
    
    /**
     * 返回设备名称
     * @return name
     */
    public String getDeviceAliasName();
    
    /**
     * 获取版本号
     */
    public int getToolBarState();

    /**
     * 设置硬件型号
     * @param modelName
     */
    public void setPcModuleSN(String modelName);

    /**
     * 设置硬件序列号
     * @param serialNumber
     */
    public void setMachinePN(String serialNumber);
}
