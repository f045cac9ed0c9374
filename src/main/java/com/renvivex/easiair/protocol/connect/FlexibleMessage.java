package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x42) / (1,0x43): payload is the JSON of a flexible message, keyed by messageId.
 */
public class FlexibleMessage extends Message {
    private String payload;

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
