package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x6F) free text from the receiver, shown as is.
 */
public class UndefinedMessage extends Message {
    private String message;

    public String getMessage() {
        return message;
    }
}
