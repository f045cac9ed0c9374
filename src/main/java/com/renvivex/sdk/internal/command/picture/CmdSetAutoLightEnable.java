/*
 * Command object carrying one boolean, enable, set through its constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAutoLightEnable implements SDKParsable {
    public boolean enable;

    /**
     * Private, so outside callers must supply the flag.
     */
    private CmdSetAutoLightEnable() {
    }

    public CmdSetAutoLightEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
