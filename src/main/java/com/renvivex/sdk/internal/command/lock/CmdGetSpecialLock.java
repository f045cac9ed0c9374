/*
 * Command object holding one SpecialLockType chosen at construction.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetSpecialLock implements SDKParsable {
    public SpecialLockType type;

    /**
     * Private, so outside callers must name a lock type.
     */
    private CmdGetSpecialLock() {
    }

    public CmdGetSpecialLock(SpecialLockType type) {
        this();
        this.type = type;
    }
}
