/*
 * Command object holding a single boolean, enable, chosen by the constructor argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRs232Status implements SDKParsable {
    public boolean enable;

    /**
     * Private, which forces callers elsewhere to pass the flag.
     */
    private CmdSetRs232Status() {
    }

    public CmdSetRs232Status(boolean enable) {
        this();
        this.enable = enable;
    }
}
