/*
 * Request carrying one int time, stored as given with no range check.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNoSignalTime implements SDKParsable {
    public int time;

    private CmdSetNoSignalTime() {
    }

    public CmdSetNoSignalTime(int time) {
        this();
        this.time = time;
    }
}
