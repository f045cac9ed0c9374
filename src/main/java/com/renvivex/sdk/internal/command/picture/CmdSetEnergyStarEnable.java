/*
 * Command object carrying one boolean flag, enable, given at construction.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetEnergyStarEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so outside code has to pass the flag.
     */
    private CmdSetEnergyStarEnable() {
    }

    public CmdSetEnergyStarEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
