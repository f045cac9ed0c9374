/*
 * Command object holding one boolean, enable, set through its public constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetFilterBlueLightEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so no outside caller can build one without a flag.
     */
    private CmdSetFilterBlueLightEnable() {
    }

    public CmdSetFilterBlueLightEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
