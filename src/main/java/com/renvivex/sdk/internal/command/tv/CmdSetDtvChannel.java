/*
 * TV command carrying one int channel number, set at construction.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDtvChannel implements SDKParsable {
    public int channel;

    private CmdSetDtvChannel() {
    }

    public CmdSetDtvChannel(int channel) {
        this();
        this.channel = channel;
    }
}
