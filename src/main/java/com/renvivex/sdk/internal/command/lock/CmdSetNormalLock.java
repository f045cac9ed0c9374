/*
 * Command object pairing a NormalLockType with two boolean flags, open and resetValue, all set
 * together by the public constructor.
 */
package com.renvivex.sdk.internal.command.lock;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNormalLock implements SDKParsable {
    public NormalLockType type;
    public boolean open;
    public boolean resetValue;

    private CmdSetNormalLock() {
    }

    /**
     * The type is stored as passed, so null stays null; the two flags are independent of each
     * other and of the type.
     */
    public CmdSetNormalLock(NormalLockType type, boolean open, boolean resetValue) {
        this();
        this.type = type;
        this.open = open;
        this.resetValue = resetValue;
    }
}
