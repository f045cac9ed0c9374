package com.renvivex.swstclient.module.controller.util;

/**
 * One queued relative pointer move of MouseMoveThread: the offset and when it was taken.
 */
public class OffsetData {
    private double x;
    private double y;
    private double timestamp;

    public double getX() {
        return x;
    }

    public void setX(double x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }
}
