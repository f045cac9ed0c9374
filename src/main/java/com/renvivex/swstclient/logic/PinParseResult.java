/*
 * Mutable holder for a PIN lookup outcome. The status is PIN_STATUS_SUCCESS or PIN_STATUS_FAILED
 * from PinConnectLogic, and only the success path fills in ip and port.
 */
package com.renvivex.swstclient.logic;

public class PinParseResult {
    private int status;
    private String ip;
    private int port;

    /**
     * Leaves ip null and port 0.
     */
    public PinParseResult(int status) {
        this.status = status;
    }

    public PinParseResult(int status, String ip, int port) {
        this.status = status;
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public int getStatus() {
        return status;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
