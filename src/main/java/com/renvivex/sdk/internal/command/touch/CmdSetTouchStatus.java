package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Command carrying a boolean enable flag, given at construction.
 */
public class CmdSetTouchStatus implements SDKParsable {
    public boolean enable;

    private CmdSetTouchStatus() {
    }

    public CmdSetTouchStatus(boolean enable) {
        this();
        this.enable = enable;
    }
}
