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
    void setPcBootStrategy(SDKPcBootStrategy bootStrategy);

    /**
     * get boot strategy
     * @return SDKPcBootStrategy
     */
    SDKPcBootStrategy getPcBootStrategy2();
    
    /**
     * 打开PC
     */
    public void stopPc();
    
    /**
     * 关闭PC
     */
    public void postRecoveryPc();
    
    /**
     * 获取PC电源当前是否开启
     *
     * @return true for pc power on, false for pc power off
     */
    public boolean hasPcModule();
    
    /**
     * 获取硬件信息
     * @return HardwareInfo info
     */
    public HardwareInfo getPcHealth();
    
    /**
     * Takes nothing and returns nothing, so no outcome is reported by this call.
     */
    public void startPc();

}
