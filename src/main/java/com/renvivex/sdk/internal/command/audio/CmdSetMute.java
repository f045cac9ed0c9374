/*
 * Request with two flags, mute and showToast, both taken from the constructor and sent boxed by
 * CommandDispatcher.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMute implements SDKParsable {
    public boolean mute;
    public boolean showToast;

    private CmdSetMute() {
    }

    public CmdSetMute(boolean mute, boolean showToast) {
        this();
        this.mute = mute;
        this.showToast = showToast;
    }
}
