/*
 * Command object carrying one boolean, enable, fixed by its public constructor argument.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHalfWindowStatus implements SDKParsable {
    public boolean enable;

    /**
     * Private, so an instance cannot be made from outside without a flag.
     */
    private CmdSetHalfWindowStatus() {
    }

    public CmdSetHalfWindowStatus(boolean enable) {
        this();
        this.enable = enable;
    }
}
