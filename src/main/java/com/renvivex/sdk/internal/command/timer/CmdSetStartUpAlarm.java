/*
 * Timer command carrying one int state, given through its only public constructor.
 */
package com.renvivex.sdk.internal.command.timer;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetStartUpAlarm implements SDKParsable {
    public int state;

    private CmdSetStartUpAlarm() {
    }

    public CmdSetStartUpAlarm(int state) {
        this();
        this.state = state;
    }
}
