/*
 * Converts platform NSD results and library SSDP results into DeviceInfo. NSD TXT attributes
 * arrive as bytes and are decoded as UTF-8, while SSDP attributes are read as strings. Both use
 * the same keys: pv, dv and ps.
 */
package com.renvivex.swstclient.discover;

import android.net.nsd.NsdServiceInfo;

import com.renvivex.libdiscovery.ssdp.SSDPServiceInfo;

import java.nio.charset.StandardCharsets;

/**
 * 设备信息转换
 */
public final class DeviceInfoMapper {

    private DeviceInfoMapper() {
        // Utils class
    }

    private static final String KEY_ID = "id";
    private static final String KEY_PROTOCOL_VERSION = "pv";
    private static final String KEY_DEVICE_VERSION = "dv";
    private static final String KEY_PASSWORD = "ps";

    public static DeviceInfo fromNsdInfo(NsdServiceInfo nsdInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setServiceName(nsdInfo.getServiceName());
        // An unresolved host becomes an empty string rather than null.
        deviceInfo.setHost(nsdInfo.getHost() != null ? nsdInfo.getHost().getHostAddress() : "");
        deviceInfo.setPort(nsdInfo.getPort());
        // Missing NSD attributes become empty strings through bytesToString.
        deviceInfo.setId(bytesToString(nsdInfo.getAttributes().get(KEY_ID)));
        deviceInfo.setProtocolVersion(bytesToString(nsdInfo.getAttributes().get(KEY_PROTOCOL_VERSION)));
        deviceInfo.setDeviceVersion(bytesToString(nsdInfo.getAttributes().get(KEY_DEVICE_VERSION)));
        deviceInfo.setPassword(bytesToString(nsdInfo.getAttributes().get(KEY_PASSWORD)));

        return deviceInfo;
    }

    public static DeviceInfo fromSsdpInfo(SSDPServiceInfo ssdpInfo) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setServiceName(ssdpInfo.getServiceName());
        deviceInfo.setHost(ssdpInfo.getIp());
        deviceInfo.setPort(ssdpInfo.getPort());
        // The SSDP id comes from its own getter, not from the id attribute key.
        deviceInfo.setId(ssdpInfo.getId());
        deviceInfo.setProtocolVersion(ssdpInfo.getAttributes().get(KEY_PROTOCOL_VERSION));
        deviceInfo.setDeviceVersion(ssdpInfo.getAttributes().get(KEY_DEVICE_VERSION));
        deviceInfo.setPassword(ssdpInfo.getAttributes().get(KEY_PASSWORD));

        return deviceInfo;
    }

    private static String bytesToString(byte[] map) {
        // A null array, meaning an absent key, maps to an empty string.
        return map != null ? new String(map, StandardCharsets.UTF_8) : "";
    }
}
