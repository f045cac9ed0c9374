/*
 * Command object holding one boolean, enable, fixed by its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetUsbPhyStatus implements SDKParsable {
    public boolean enable;

    /**
     * Private, so outside code must provide the flag.
     */
    private CmdSetUsbPhyStatus() {
    }

    public CmdSetUsbPhyStatus(boolean enable) {
        this();
        this.enable = enable;
    }
}
