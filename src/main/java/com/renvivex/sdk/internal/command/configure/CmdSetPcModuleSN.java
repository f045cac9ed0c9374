/*
 * Request carrying one sn string, passed along unchecked, null included.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPcModuleSN implements SDKParsable {
    public String sn;

    private CmdSetPcModuleSN() {
    }

    public CmdSetPcModuleSN(String sn) {
        this();
        this.sn = sn;
    }
}
