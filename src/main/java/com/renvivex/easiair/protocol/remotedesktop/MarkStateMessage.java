package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * (4,0x05) marker bar state from the receiver.
 */
public class MarkStateMessage extends Message {
    private byte state;

    public byte getState() {
        return state;
    }
}
