package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * Command carrying a boolean enable flag, set through its single public constructor.
 */
public class CmdSetTouchSourceSwitch implements SDKParsable {
    public boolean enable;

    private CmdSetTouchSourceSwitch() {
    }

    public CmdSetTouchSourceSwitch(boolean enable) {
        this();
        this.enable = enable;
    }
}
