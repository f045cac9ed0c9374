/*
 * TV command with one boolean up flag, taken from its public constructor.
 */
package com.renvivex.sdk.internal.command.tv;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdStartAtvMicroTune implements SDKParsable {
    public boolean up;

    private CmdStartAtvMicroTune() {
    }

    public CmdStartAtvMicroTune(boolean up) {
        this();
        this.up = up;
    }
}
