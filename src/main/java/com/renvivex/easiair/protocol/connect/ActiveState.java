/*
 * Holds the activation value that Gson reads from the report body; it has only a getter.
 */
package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * (1,0x6D) receiver activation report.
 */
public class ActiveState extends Message {
    private int activated;

    public int getActivated() {
        return activated;
    }
}
