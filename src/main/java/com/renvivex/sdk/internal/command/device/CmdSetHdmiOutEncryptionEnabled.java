/*
 * Command object holding one boolean, enable, passed in through its public constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiOutEncryptionEnabled implements SDKParsable {
    public boolean enable;

    /**
     * Private, so no instance can be built elsewhere without an explicit flag.
     */
    private CmdSetHdmiOutEncryptionEnabled() {
    }

    public CmdSetHdmiOutEncryptionEnabled(boolean enable) {
        this();
        this.enable = enable;
    }
}
