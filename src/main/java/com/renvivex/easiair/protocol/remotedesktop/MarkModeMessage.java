package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.Message;

/**
 * Marker mode (0 pen, 1 eraser, 2 clear) and pen colour, both ways.
 */
public class MarkModeMessage extends Message {
    private byte mode;
    private int penColor;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }
}
