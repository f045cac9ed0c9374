package com.renvivex.easiair.protocol.connect;

/**
 * (1,0x72) device state report for the device list.
 */
public class ReportRequest extends BaseGranted {
    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
