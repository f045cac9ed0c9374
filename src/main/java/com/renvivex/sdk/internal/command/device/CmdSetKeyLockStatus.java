/*
 * Command object carrying two independent boolean flags, lock and withAndroid, set together by its
 * public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetKeyLockStatus implements SDKParsable {
    public boolean lock;
    public boolean withAndroid;

    /**
     * Private, so both flags must be given from outside.
     */
    private CmdSetKeyLockStatus() {
    }

    public CmdSetKeyLockStatus(boolean lock, boolean withAndroid) {
        this();
        this.lock = lock;
        this.withAndroid = withAndroid;
    }
}
