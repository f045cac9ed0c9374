/*
 * One boolean body used in both directions; Gson reads and writes it under the key fullScreen.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * Full-screen request (1,0x05) and report (1,0x69).
 */
public class FullScreenMessage extends Message {
    private boolean fullScreen;

    public boolean getFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
}
