package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.Message;

/**
 * (8,0x03) seek to a play position.
 */
public class MediaProgress extends Message {
    private double progress;

    public void setProgress(double progress) {
        this.progress = progress;
    }
}
