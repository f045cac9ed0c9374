package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * (3,0x03) text typed on the receiver.
 */
public class InputText extends Message {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
