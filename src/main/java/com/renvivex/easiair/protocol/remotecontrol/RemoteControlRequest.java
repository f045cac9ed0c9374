/*
 * Outgoing body with one int, requestType; if it is never set, Gson still writes it as 0.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * (3,0x01) starts remote control.
 */
public class RemoteControlRequest extends Message {
    private int requestType;

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
