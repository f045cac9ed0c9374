/*
 * Outgoing body of the connect request, filled through setters and written out by Gson. It has no
 * getters, so its fields matter only as JSON keys.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x01) first request after the TCP connect.
 */
public class ConnectRequest extends Message {
    /**
     * Field names are the JSON keys, so renaming one changes what the receiver gets.
     */
    private String deviceName;
    private int deviceType;
    private String pinCode;
    private int connectType;
    private String deviceVersion;
    /**
     * This is written as a JSON array of numbers; a null array is omitted, because Gson skips
     * nulls by default.
     */
    private int[] functions;
    private String deviceUuid;
    private String originIp;

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setFunctions(int[] functions) {
        this.functions = functions;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public void setOriginIp(String originIp) {
        this.originIp = originIp;
    }
}
