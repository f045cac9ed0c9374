/*
 * TV command carrying one int channel number, set at construction.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAtvChannel implements SDKParsable {
    public int channel;

    private CmdSetAtvChannel() {
    }

    public CmdSetAtvChannel(int channel) {
        this();
        this.channel = channel;
    }
}
