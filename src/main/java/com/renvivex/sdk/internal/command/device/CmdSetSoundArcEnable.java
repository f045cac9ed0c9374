/*
 * Command object carrying one boolean flag, enable, set through its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundArcEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so an instance cannot be built from outside without a flag.
     */
    private CmdSetSoundArcEnable() {
    }

    public CmdSetSoundArcEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
