package com.renvivex.swstclient.module.base.component.params;

import android.graphics.Point;

/**
 * A pointer position or offset with the size of the area it was measured in. The receiver's
 * screen size travels in the same holder, as x = width and y = height.
 */
public class MouseParams {

    private final double x;

    private final double y;

    /**
     * Null when the sender gave no area; relative moves then fall back to the device screen.
     */
    private final Point screenSize;

    public MouseParams(double x, double y, Point screenSize) {
        this.x = x;
        this.y = y;
        this.screenSize = screenSize;
    }

    public MouseParams(double x, double y) {
        this(x, y, null);
    }

    /**
     * A scroll: the distance is the vertical amount within an area of the given size.
     */
    public MouseParams(Point screenSize, double distance) {
        this(0, distance, screenSize);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public Point getScreenSize() {
        return screenSize;
    }
}
