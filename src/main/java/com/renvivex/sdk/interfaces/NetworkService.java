package com.renvivex.sdk.interfaces;

import com.renvivex.sdk.model.SDKBridgeState;
import com.renvivex.sdk.model.SDKNetworkInfo;

/**
 * Addresses come back as Strings. setStaticIp takes only an address and reports success through
 * its boolean, with no gateway or mask parameter.
 */
public interface NetworkService {
    
    /**
     * get network connection status.
     * @return true for connected
     */
    boolean resetUsbPhy();
    
    /**
     * get network bridge state.
     * 
     * @return state
     */
    SDKBridgeState getBridgeState();
    /**
     * get the current ip address of system network.
     * @return ip address
     */
    String getIp();

    /**
     * get the current mac address of system network.
     * @return mac
     */
    String getMac();
    
    /**
     * get dhcp status.
     * @return true dhcp enabled
     */
    boolean isCableNetworkConnected();
    
    /**
     * 刷新网络
     */
    void syncBridgeMac();
    
    /**
     * 获取网络连接信息
     * @return network info
     */
    SDKNetworkInfo getNetworkInfo();
    
    /**
     * set static ip.
     * @param ip
     * @return true is success
     */
    boolean setMac(String ip);
    
    /**
     * 返回网关
     *
     * @return 返回网关
     */
    String getValidMac();

}
