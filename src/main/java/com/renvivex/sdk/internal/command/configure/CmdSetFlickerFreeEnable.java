/*
 * Request holding a single boolean enable, taken from its public constructor and sent boxed by
 * CommandDispatcher.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetFlickerFreeEnable implements SDKParsable {
    public boolean enable;

    private CmdSetFlickerFreeEnable() {
    }

    public CmdSetFlickerFreeEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
