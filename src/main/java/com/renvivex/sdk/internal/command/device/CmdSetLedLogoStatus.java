/*
 * Command object holding one boolean, enable, set through its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLedLogoStatus implements SDKParsable {
    public boolean enable;

    /**
     * Private, so outside callers must supply the flag.
     */
    private CmdSetLedLogoStatus() {
    }

    public CmdSetLedLogoStatus(boolean enable) {
        this();
        this.enable = enable;
    }
}
