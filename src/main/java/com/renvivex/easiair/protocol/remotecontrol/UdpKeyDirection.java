/*
 * Direction key body with a key code and an int timeStamp. This is a body field of its own, apart
 * from the header timestamp the encoder sets.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * UDP direction key (3,0x3D).
 */
public class UdpKeyDirection extends Message {
    private int direction;
    private int timeStamp;

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
