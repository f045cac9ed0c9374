package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x6A) number of windows shown on the receiver.
 */
public class WindowCount extends Message {
    private int numOfWindows;

    public int getNumOfWindows() {
        return numOfWindows;
    }
}
