package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * (14,0x65) how many images the receiver can show at once.
 */
public class MultiImageSupportCount extends Message {
    private int supportCount;

    public int getSupportCount() {
        return supportCount;
    }
}
