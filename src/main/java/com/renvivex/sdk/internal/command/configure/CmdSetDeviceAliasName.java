/*
 * Request carrying one name string; the value passes to the request unchanged, null included.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDeviceAliasName implements SDKParsable {
    public String name;

    private CmdSetDeviceAliasName() {
    }

    public CmdSetDeviceAliasName(String name) {
        this();
        this.name = name;
    }
}
