/*
 * Power-off command carrying one int seconds value, given through its public constructor.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPowerOff implements SDKParsable {
    public int seconds;

    private CmdPowerOff() {
    }

    public CmdPowerOff(int seconds) {
        this();
        this.seconds = seconds;
    }
}
