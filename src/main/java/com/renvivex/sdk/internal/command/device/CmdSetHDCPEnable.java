/*
 * Command object holding one boolean flag, enable, given to the public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHDCPEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, which forces outside callers to pass the flag.
     */
    private CmdSetHDCPEnable() {
    }

    public CmdSetHDCPEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
