package com.renvivex.easiair.protocol;

/**
 * Sent by the receiver when it ends a session; type tells why (2: another client took over).
 */
public class CloseBaseResponse extends Message {
    private int type;

    public int getType() {
        return type;
    }
}
