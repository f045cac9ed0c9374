/*
 * Sends one int step under the key increment; it has a setter and no getter.
 */
package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.Message;

/**
 * (8,0x04) volume step.
 */
public class MediaVolumn extends Message {
    private int increment;

    public void setIncrement(int increment) {
        this.increment = increment;
    }
}
