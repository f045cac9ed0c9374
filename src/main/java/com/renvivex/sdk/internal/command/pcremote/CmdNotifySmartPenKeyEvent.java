/*
 * Command object carrying one int key action, set through its constructor.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdNotifySmartPenKeyEvent implements SDKParsable {
    public int keyAction;

    /**
     * Private, so no instance exists from outside without a key action value.
     */
    private CmdNotifySmartPenKeyEvent() {
    }

    public CmdNotifySmartPenKeyEvent(int keyAction) {
        this();
        this.keyAction = keyAction;
    }
}
