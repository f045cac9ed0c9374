/*
 * Mutable holder for one discovered SSDP service, filled field by field by
 * SsdpParser.parseServiceInfo from a received packet, with each setter storing its argument as
 * given and toString printing every field under m-prefixed labels.
 */
package com.renvivex.libdiscovery.ssdp;

import java.util.Map;

public class SSDPServiceInfo {
    private String serviceName;
    private String serviceType;
    
    /**
     * Filled from the packet's USN header, the same value SsdpParser.parseUsn returns on its own.
     */
    private String id;

    /**
     * ip and port come from splitting the LOCATION header on ':'; port stays 0 when that header is
     * missing or empty.
     */
    private String ip;
    private int port;

    /**
     * The parser always sets a map here, which is empty when the SSP-DATA header is absent or is
     * not valid JSON.
     */
    private Map<String, String> attributes;

    public SSDPServiceInfo() {
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public String getIp() {
        return ip;
    }

    public String getId() {
        return id;
    }

    public int getPort() {
        return port;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setPort(int port) {
        this.port = port;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public String toString() {
        return "SSDPServiceInfo{" +
                "mServiceName='" + serviceName + '\'' +
                ", mServiceType='" + serviceType + '\'' +
                ", mId='" + id + '\'' +
                ", mIP='" + ip + '\'' +
                ", mPort=" + port +
                ", mAttributes=" + attributes +
                '}';
    }
}
