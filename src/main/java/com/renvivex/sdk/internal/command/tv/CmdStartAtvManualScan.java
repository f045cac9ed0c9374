package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * TV command carrying one boolean up flag, supplied through its single public constructor.
 */
public class CmdStartAtvManualScan implements SDKParsable {
    public boolean up;

    private CmdStartAtvManualScan() {
    }

    public CmdStartAtvManualScan(boolean up) {
        this();
        this.up = up;
    }
}
