/*
 * Command object carrying one boolean, lockState, set by its constructor.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeVideoRecorderLockState implements SDKParsable {
    public boolean lockState;

    /**
     * Private, so outside callers must pick a lock state.
     */
    private CmdChangeVideoRecorderLockState() {
    }

    public CmdChangeVideoRecorderLockState(boolean lockState) {
        this();
        this.lockState = lockState;
    }
}
