/*
 * Records one touch point as an action code with float x and y coordinates.
 */
package com.renvivex.sdk.model;

import com.renvivex.sdk.internal.model.SDKParsable;

public class SDKMotionEvent implements SDKParsable {
    /**
     * 触摸起点
     */
    public static final int ACTION_DOWN = 1;
    /**
     * 触摸终点
     */
    public static final int ACTION_UP = 2;
    /**
     * 触摸点移动
     */
    public static final int ACTION_MOVE = 3;


    /**
     * Expected to be ACTION_DOWN (1), ACTION_UP (2) or ACTION_MOVE (3). The no-argument
     * constructor leaves it 0, which matches none of them, and setAction stores any int.
     */
    private int action;
    private float x;
    private float y;

    public SDKMotionEvent() {
    }

    public int getAction() {
        return action;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /**
     * Stores the values unchecked; for example, (ACTION_MOVE, 12.5f, 40f) gives action 3 at x 12.5
     * and y 40.
     */
    public SDKMotionEvent(int action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }
}
