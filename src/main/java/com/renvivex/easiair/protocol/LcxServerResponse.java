package com.renvivex.easiair.protocol;

/**
 * Address of the LCX relay the receiver offers for the phone's HTTP server.
 */
public class LcxServerResponse extends Message {
    private String lcxServerIp;
    private int lcxServerPort;

    public String getLcxServerIp() {
        return lcxServerIp;
    }

    public int getLcxServerPort() {
        return lcxServerPort;
    }
}
