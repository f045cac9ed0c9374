/*
 * Command object carrying a single boolean flag, enable, set at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiCecEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so outside code has to pass the flag.
     */
    private CmdSetHdmiCecEnable() {
    }

    public CmdSetHdmiCecEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
