/*
 * Command object holding one boolean flag, enable, set through its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDVIEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so code outside the class must supply the flag.
     */
    private CmdSetDVIEnable() {
    }

    public CmdSetDVIEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
