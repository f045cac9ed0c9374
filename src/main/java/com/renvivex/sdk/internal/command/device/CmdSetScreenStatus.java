/*
 * Carries one boolean flag as a parsable command payload; it is false unless the constructor or
 * setOn sets it true.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetScreenStatus implements SDKParsable {
    private boolean on;

    private CmdSetScreenStatus() {
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public CmdSetScreenStatus(boolean on) {
        this();
        this.on = on;
    }
}
