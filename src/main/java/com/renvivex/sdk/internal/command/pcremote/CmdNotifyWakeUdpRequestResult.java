/*
 * Command object carrying one int, result, set through its constructor.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifyWakeUdpRequestResult implements SDKParsable {
    public int result;

    /**
     * Private, so outside code must pass a result value.
     */
    private CmdNotifyWakeUdpRequestResult() {
    }

    public CmdNotifyWakeUdpRequestResult(int result) {
        this();
        this.result = result;
    }
}
