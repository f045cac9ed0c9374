/*
 * Command object carrying one boolean, on, given at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetRecorderLED implements SDKParsable {
    public boolean on;

    /**
     * Private, so outside code must pass the value.
     */
    private CmdSetRecorderLED() {
    }

    public CmdSetRecorderLED(boolean on) {
        this();
        this.on = on;
    }
}
