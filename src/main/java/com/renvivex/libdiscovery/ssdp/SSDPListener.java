package com.renvivex.libdiscovery.ssdp;

/**
 * Callbacks for a service appearing and disappearing, each given the parsed SSDPServiceInfo.
 */
public interface SSDPListener {
    /**
     * 当设备出现时
     *
     * @param serviceInfo 设备信息
     */
    void onServiceFound(SSDPServiceInfo serviceInfo);

    /**
     * 设备丢包等情况下将离线
     *
     * @param serviceInfo 设备丢失
     */
    void onServiceLost(SSDPServiceInfo serviceInfo);
}
