/*
 * Command object carrying one boolean, lockable, set through its public constructor.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetChildLockLockable implements SDKParsable {
    public boolean lockable;

    /**
     * Private, so outside code must state whether it is lockable.
     */
    private CmdSetChildLockLockable() {
    }

    public CmdSetChildLockLockable(boolean lockable) {
        this();
        this.lockable = lockable;
    }
}
