/*
 * Command object holding one device ID string given at construction.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBDeviceID implements SDKParsable {
    public String deviceId;

    /**
     * Private, so an ID argument is required from outside.
     */
    private CmdSendUSBDeviceID() {
    }

    public CmdSendUSBDeviceID(String deviceId) {
        this();
        this.deviceId = deviceId;
    }
}
