/*
 * Holds one discovered device: its address, port, service name, id, version strings and password,
 * filled through setters by DeviceInfoMapper. Equality and hashing use only the service name. Two
 * entries with the same name but different hosts or ports therefore count as the same device in
 * lists and sets.
 */
package com.renvivex.swstclient.discover;

import java.util.Objects;

/**
 * 设备信息数据类
 */
public class DeviceInfo {
    private String host;

    private int port;

    /**
     * The only field that equals and hashCode look at.
     */
    private String serviceName;

    private String id;

    private String protocolVersion;

    private String deviceVersion;

    private String password;

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getHost() {
        return host;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public void setHost(String mHost) {
        this.host = mHost;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPort(int mPort) {
        this.port = mPort;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setServiceName(String mServiceName) {
        this.serviceName = mServiceName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        DeviceInfo that = (DeviceInfo) o;
        // The receiver's serviceName must be non-null. The other side's name may be null, and then
        // the two compare unequal.
        return serviceName.equals(that.serviceName);
    }

    @Override
    public int hashCode() {
        // Objects.hash tolerates a null name, and it stays consistent with equals by hashing the
        // same single field.
        return Objects.hash(serviceName);
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order.
        return "ServiceInfo{" +
                "mHost='" + host + '\'' +
                ", mPort=" + port +
                ", mServiceName='" + serviceName + '\'' +
                ", mId='" + id + '\'' +
                ", mProtocolVersion='" + protocolVersion + '\'' +
                ", mDeviceVersion='" + deviceVersion + '\'' +
                ", mPassword='" + password + '\'' +
                '}';
    }

}
