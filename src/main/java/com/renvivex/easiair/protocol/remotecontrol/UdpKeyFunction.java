/*
 * Function key body with a key code and an int timeStamp. This is a body field of its own, apart
 * from the header timestamp the encoder sets.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * UDP function key (3,0x3F).
 */
public class UdpKeyFunction extends Message {
    private int function;
    private int timeStamp;

    public void setFunction(int function) {
        this.function = function;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
