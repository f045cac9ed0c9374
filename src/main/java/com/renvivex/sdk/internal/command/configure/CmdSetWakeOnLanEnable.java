/*
 * Request with one boolean enable, set by the public constructor and boxed by CommandDispatcher.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWakeOnLanEnable implements SDKParsable {
    public boolean enable;

    private CmdSetWakeOnLanEnable() {
    }

    public CmdSetWakeOnLanEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
