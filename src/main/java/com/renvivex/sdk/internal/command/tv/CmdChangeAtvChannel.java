/*
 * TV command carrying one boolean up flag from its only public constructor.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeAtvChannel implements SDKParsable {
    public boolean up;

    private CmdChangeAtvChannel() {
    }

    public CmdChangeAtvChannel(boolean up) {
        this();
        this.up = up;
    }
}
