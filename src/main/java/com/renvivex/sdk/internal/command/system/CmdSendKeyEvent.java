/*
 * Holds the integer key code of a key event to send; the public constructor sets it and the
 * accessors read or replace it.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 发送按键事件
 */
public class CmdSendKeyEvent implements SDKParsable {

    /**
     * 按键值
     */
    private int keyCode;

    private CmdSendKeyEvent() {

    }

    public int getKeyCode() {
        return keyCode;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public CmdSendKeyEvent(int keyCode) {
        this();
        this.keyCode = keyCode;
    }
}
