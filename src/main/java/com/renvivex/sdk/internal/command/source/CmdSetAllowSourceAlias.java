/*
 * Command object carrying one boolean, allow, set at construction.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAllowSourceAlias implements SDKParsable {
    public boolean allow;

    /**
     * Private, so outside callers must give a value for allow.
     */
    private CmdSetAllowSourceAlias() {
    }

    public CmdSetAllowSourceAlias(boolean allow) {
        this();
        this.allow = allow;
    }
}
