package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Command carrying one boolean on flag from its only public constructor.
 */
public class CmdSetOsdStatus implements SDKParsable {
    public boolean on;

    private CmdSetOsdStatus() {
    }

    public CmdSetOsdStatus(boolean on) {
        this();
        this.on = on;
    }
}
