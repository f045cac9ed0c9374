package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

/**
 * Command carrying one SDKUSBSource value from its only public constructor; the value is stored
 * unchecked, so it may be null.
 */
public class CmdSetTouchChannel implements SDKParsable {
    public SDKUSBSource source;

    private CmdSetTouchChannel() {
    }

    public CmdSetTouchChannel(SDKUSBSource source) {
        this();
        this.source = source;
    }
}
