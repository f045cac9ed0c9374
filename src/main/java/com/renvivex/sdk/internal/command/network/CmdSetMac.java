/*
 * Holds the MAC address string for a set-MAC command; outside the class it can only be built
 * through the one-argument constructor.
 */
package com.renvivex.sdk.internal.command.network;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 设置Mac地址
 */
public class CmdSetMac implements SDKParsable {

    /**
     * Mac地址
     */
    private String mac;

    private CmdSetMac() {

    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public CmdSetMac(String mac) {
        this.mac = mac;
    }
}
