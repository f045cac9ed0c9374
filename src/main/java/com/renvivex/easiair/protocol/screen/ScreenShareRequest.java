/*
 * Holds the authorize and display modes a client sets on a screen or camera cast request; both
 * fields have setters and no getters.
 */
package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * Screen (6,0x02) and camera (7,0x02) cast request.
 */
public class ScreenShareRequest extends Message {
    private int authorizeMode;
    private int displayMode;

    public void setAuthorizeMode(int authorizeMode) {
        this.authorizeMode = authorizeMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }
}
