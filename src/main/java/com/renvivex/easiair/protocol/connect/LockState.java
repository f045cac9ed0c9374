package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x6E) receiver window lock report; 1 means locked.
 */
public class LockState extends Message {
    private int windowsLocked;

    public int getWindowsLocked() {
        return windowsLocked;
    }
}
