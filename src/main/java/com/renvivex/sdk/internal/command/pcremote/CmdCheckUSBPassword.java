/*
 * Command object carrying one password string given to its constructor.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCheckUSBPassword implements SDKParsable {
    public String password;

    private CmdCheckUSBPassword() {
    }

    /**
     * Stores the reference as passed, with no check, so null is kept as null.
     */
    public CmdCheckUSBPassword(String password) {
        this();
        this.password = password;
    }
}
