/*
 * Command object holding one boolean, on, set by its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiCecDeviceState implements SDKParsable {
    public boolean on;

    /**
     * Private, so callers outside the class must choose the value.
     */
    private CmdSetHdmiCecDeviceState() {
    }

    public CmdSetHdmiCecDeviceState(boolean on) {
        this();
        this.on = on;
    }
}
