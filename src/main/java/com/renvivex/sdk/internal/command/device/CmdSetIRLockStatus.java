/*
 * Command object carrying two independent boolean flags, lock and withAndroid, both set by the
 * public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetIRLockStatus implements SDKParsable {
    public boolean lock;
    public boolean withAndroid;

    /**
     * Private, so outside callers must pass both flags together.
     */
    private CmdSetIRLockStatus() {
    }

    public CmdSetIRLockStatus(boolean lock, boolean withAndroid) {
        this();
        this.lock = lock;
        this.withAndroid = withAndroid;
    }
}
