/*
 * Command object carrying one boolean, enable, given when the instance is created.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWakeupWithSourcePluggedIn implements SDKParsable {
    public boolean enable;

    /**
     * Private, so callers outside the class have to choose the flag explicitly.
     */
    private CmdSetWakeupWithSourcePluggedIn() {
    }

    public CmdSetWakeupWithSourcePluggedIn(boolean enable) {
        this();
        this.enable = enable;
    }
}
