/*
 * Command object carrying one password string supplied at construction.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdCheckMachineLockPassword implements SDKParsable {
    public String password;

    private CmdCheckMachineLockPassword() {
    }

    /**
     * The string reference is stored unchanged, so null or empty input is kept as given.
     */
    public CmdCheckMachineLockPassword(String password) {
        this();
        this.password = password;
    }
}
