/*
 * Command object holding one NormalLockType chosen at construction.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetNormalLock implements SDKParsable {
    public NormalLockType type;

    /**
     * Private, so outside callers must name a lock type.
     */
    private CmdGetNormalLock() {
    }

    public CmdGetNormalLock(NormalLockType type) {
        this();
        this.type = type;
    }
}
