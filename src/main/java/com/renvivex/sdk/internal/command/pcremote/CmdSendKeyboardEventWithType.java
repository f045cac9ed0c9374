/*
 * Command object combining an int key code, an int key action and an SDKKeyboardEvent type.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKKeyboardEvent;

public class CmdSendKeyboardEventWithType implements SDKParsable {
    public int keyCode;
    public int keyAction;
    public SDKKeyboardEvent eventType;

    /**
     * Private, so outside callers must give all three values.
     */
    private CmdSendKeyboardEventWithType() {
    }

    /**
     * All fields stay public and mutable after construction; a null eventType is stored as null.
     */
    public CmdSendKeyboardEventWithType(int keyCode, int keyAction, SDKKeyboardEvent eventType) {
        this();
        this.keyCode = keyCode;
        this.keyAction = keyAction;
        this.eventType = eventType;
    }
}
