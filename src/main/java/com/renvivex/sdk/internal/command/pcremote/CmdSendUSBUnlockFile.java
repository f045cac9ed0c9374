/*
 * Command object holding one path string, lockPath, set at construction.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBUnlockFile implements SDKParsable {
    public String lockPath;

    /**
     * Private, so outside code must give a path argument.
     */
    private CmdSendUSBUnlockFile() {
    }

    public CmdSendUSBUnlockFile(String lockPath) {
        this();
        this.lockPath = lockPath;
    }
}
