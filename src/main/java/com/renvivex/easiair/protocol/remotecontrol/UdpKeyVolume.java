/*
 * Volume key body with a step and an int timeStamp. This is a body field of its own, apart from
 * the header timestamp the encoder sets.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * UDP volume key (3,0x3E).
 */
public class UdpKeyVolume extends Message {
    private int increment;
    private int timeStamp;

    public void setIncrement(int increment) {
        this.increment = increment;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
