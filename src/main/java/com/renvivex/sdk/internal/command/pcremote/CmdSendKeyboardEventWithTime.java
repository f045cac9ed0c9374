/*
 * Command object for a key event; its three constructors set progressively more of keyCode,
 * keyAction and timestamp.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendKeyboardEventWithTime implements SDKParsable {
    public int keyCode;
    public int keyAction;
    public long timestamp;

    private CmdSendKeyboardEventWithTime() {
    }

    /**
     * Leaves keyAction and timestamp at their defaults, so new CmdSendKeyboardEventWithTime(66)
     * gives keyCode 66, keyAction 0, timestamp 0L.
     */
    public CmdSendKeyboardEventWithTime(int keyCode) {
        this();
        this.keyCode = keyCode;
    }

    /**
     * timestamp stays at its default 0L here.
     */
    public CmdSendKeyboardEventWithTime(int keyCode, int keyAction) {
        this();
        this.keyCode = keyCode;
        this.keyAction = keyAction;
    }

    public CmdSendKeyboardEventWithTime(int keyCode, int keyAction, long timestamp) {
        this();
        this.keyCode = keyCode;
        this.keyAction = keyAction;
        this.timestamp = timestamp;
    }
}
