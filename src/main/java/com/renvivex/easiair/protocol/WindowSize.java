package com.renvivex.easiair.protocol;

/**
 * Screen size: the remote-desktop request (4,0x01) and the cast resolution change (0x69).
 */
public class WindowSize extends Message {
    private int screenWidth;
    private int screenHeight;

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }
}
