/*
 * Carries the cast picture's orientation, width and height, each set through its own setter; the
 * class offers no getters.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Orientation and size of the cast picture (6|7,0x04).
 */
public class ScreenShareWindowDirection extends Message {
    /**
     * Each value is stored exactly as passed, with no range check.
     */
    private int orientation;
    private int screenWidth;
    private int screenHeight;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
