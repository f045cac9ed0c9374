/*
 * Command object pairing the int ret with a message string.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyWakeUdpResponse implements SDKParsable {
    public int ret;
    public String message;

    private CmdNotifyWakeUdpResponse() {
    }

    /**
     * Both values are stored as passed, so a null message stays null.
     */
    public CmdNotifyWakeUdpResponse(int ret, String message) {
        this();
        this.ret = ret;
        this.message = message;
    }
}
