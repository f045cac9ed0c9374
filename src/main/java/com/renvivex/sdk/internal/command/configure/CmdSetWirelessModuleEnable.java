/*
 * Carries one on/off flag as a parsable command payload; the flag is false until the constructor
 * or setEnable sets it.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetWirelessModuleEnable implements SDKParsable {
    private boolean enable;

    private CmdSetWirelessModuleEnable() {
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public CmdSetWirelessModuleEnable(boolean enable) {
        this();
        this.enable = enable;
    }
}
