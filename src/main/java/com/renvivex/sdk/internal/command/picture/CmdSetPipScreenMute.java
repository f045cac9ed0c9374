/*
 * Command object carrying one boolean, mute, set at construction.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPipScreenMute implements SDKParsable {
    public boolean mute;

    /**
     * Private, so outside callers must choose the value.
     */
    private CmdSetPipScreenMute() {
    }

    public CmdSetPipScreenMute(boolean mute) {
        this();
        this.mute = mute;
    }
}
