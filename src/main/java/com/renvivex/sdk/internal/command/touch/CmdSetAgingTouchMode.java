package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Command carrying one boolean enable flag, fixed through its only public constructor.
 */
public class CmdSetAgingTouchMode implements SDKParsable {
    public boolean enable;

    private CmdSetAgingTouchMode() {
    }

    public CmdSetAgingTouchMode(boolean enable) {
        this();
        this.enable = enable;
    }
}
