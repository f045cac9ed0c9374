/*
 * Request carrying one sn string, stored as given with no length or format check.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMachineSN implements SDKParsable {
    public String sn;

    private CmdSetMachineSN() {
    }

    public CmdSetMachineSN(String sn) {
        this();
        this.sn = sn;
    }
}
