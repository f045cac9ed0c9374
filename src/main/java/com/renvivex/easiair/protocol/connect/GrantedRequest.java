package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x70) control grant report with the devices it covers.
 */
public class GrantedRequest extends Message {
    private boolean granted;
    private BaseGranted[] devices;

    public boolean isGranted() {
        return granted;
    }

    public BaseGranted[] getDevices() {
        return devices;
    }
}
