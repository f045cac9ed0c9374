package com.renvivex.easiair.protocol.connect;

import com.renvivex.easiair.protocol.Message;

/**
 * Lock mode change, (1,0x12) from the client and (1,0x76) from the receiver.
 */
public class LockModeChangeMessage extends Message {
    private boolean lockMode;

    public boolean getLockMode() {
        return lockMode;
    }

    public void setLockMode(boolean lockMode) {
        this.lockMode = lockMode;
    }
}
