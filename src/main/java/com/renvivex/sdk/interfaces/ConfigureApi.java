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
    public void setDeviceId(String deviceId);

    
    /** String
     * Get device id for config.
     * 获取可配置的设备ID
     * @return deviceId
     */
    public String getDeviceId();

    
    /** String
     * 获取硬件序列号
     */
    public String getSerialNumber();

    /** String
     * Get Model name
     * 获取硬件型号
     *
     * @return String Model name
     */
    public String getModelName();

    /**
     * 配置server地址
     *
     * @param address server地址
     */
    public void setServerAddress(String address);

    /** String
     * Get server address for config.
     *
     * @return Server address
     */
    public String getServerAddress();

    /** void
     * Set remote enabled.
     */
    public void setRemoteEnabled(boolean enabled);

    /** Whether remote is enabled.
     */
    public boolean isRemoteEnabled();

    /**
     * Set Auto-start enabled.
     * 配置自动启动
     */
    public void setAutoStart(boolean enabled);

    /**
     * Whether auto-start is enabled.
     * 返回配置的自动启动是否有效
     */
    public boolean isAutoStart();

    /**
     * Get firmware version.
     */
    public String getFirmwareVersion();
    
    /**
     * 是否开启日志
     */
    public void setLogEnabled(boolean enabled);
    
    /**
     * Returns the flag written by setLogEnabled.
     */
    public boolean isLogEnabled();
    
    /**
     * 恢复设备初始状态
     */
    public void resetConfig();
    
    /**
     * 体验模式
     * @param debug 是否是体验模式
     */
    public void setDebugMode(boolean debug);
    
    /**
     * Returns the mode written by setDebugMode.
     */
    public boolean isDebugMode();
    
    /**
     * 自动锁定
     * @param enabled 开启自动锁定
     */
    public void setAutoLock(boolean enabled);
    
    /**
     * Returns the flag written by setAutoLock.
     */
    public boolean isAutoLock();
    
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
    public void setLanguage(String language);
    
    /**
     * 设置超时时间
     * @param linuxTimeout
     */
    public void setTimeout(int linuxTimeout);
    
    /**
     * 获取超时时间
     * @return timeout
     */
    public int getTimeout();
    
    /**
     * 获取当前语言
     */
    public String getLanguage();
    
    /**
     * 设置设备名称
     * @param name
     */
    public void setDeviceName(String name);
    
    /**
     * The alias is set separately from setDeviceName, and getDeviceName is the only name getter
     * here.
     */
    public void setDeviceAlias(String alias);
    
    /**
     * 返回设备名称
     * @return name
     */
    public String getDeviceName();
    
    /**
     * 获取版本号
     */
    public int getVersionCode();

    /**
     * 设置硬件型号
     * @param modelName
     */
    public void setModelName(String modelName);

    /**
     * 设置硬件序列号
     * @param serialNumber
     */
    public void setSerialNumber(String serialNumber);
}
