/*
 * Common contract for the NSD and SSDP discovery backends, which report found and lost devices as
 * DeviceInfo through one callback.
 */
package com.renvivex.swstclient.discover;

/**
 * 设备发现接口
 */
public interface DiscoverManager {
    void setCallback(DiscoverCallback callback);

    void startDiscovery();

    void stopDiscovery();

    boolean isDiscovering();

    interface DiscoverCallback {
        void onServiceFound(DeviceInfo serviceInfo);

        void onServiceLost(DeviceInfo serviceInfo);
    }
}
