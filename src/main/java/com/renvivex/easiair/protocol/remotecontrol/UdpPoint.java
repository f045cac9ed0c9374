/*
 * Pointer event body that is filled only through setters: a position as doubles, an enable flag
 * and an int timestamp. The setters store values as given, with no scaling or clamping to the
 * 0..65535 range.
 */
package com.renvivex.easiair.protocol.remotecontrol;

import com.renvivex.easiair.protocol.Message;

/**
 * UDP pointer event (3,0x15..0x1D); x and y are scaled to 0..65535.
 */
public class UdpPoint extends Message {
    private double x;
    private double y;
    private int enable;
    private int timeStamp;

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setTimeStamp(int timeStamp) {
        this.timeStamp = timeStamp;
    }
}
