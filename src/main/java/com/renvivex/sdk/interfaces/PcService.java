package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;

/**
 * isPcOn reports power only, while getPcStatus returns the fuller SDKPCStatus that
 * PCEvent.NotifyPcStatusChanged also carries.
 */
public interface PcService {
    
    /**
     * 获取PC状态
     *
     * @return the current PC status
     */
    SDKPCStatus getPcStatus();

    /**
     * 设置PC启动策略
     *
     * @param bootStrategy boot strategy
     */
    void setBootStrategy(SDKPcBootStrategy bootStrategy);

    /**
     * get boot strategy
     * @return SDKPcBootStrategy
     */
    SDKPcBootStrategy getBootStrategy();
    
    /**
     * 打开PC
     */
    public void powerOnPc();
    
    /**
     * 关闭PC
     */
    public void powerOffPc();
    
    /**
     * 获取PC电源当前是否开启
     *
     * @return true for pc power on, false for pc power off
     */
    public boolean isPcOn();
    
    /**
     * 获取硬件信息
     * @return HardwareInfo info
     */
    public HardwareInfo getHardwareInfo();
    
    /**
     * Takes nothing and returns nothing, so no outcome is reported by this call.
     */
    public void restartPc();

}
