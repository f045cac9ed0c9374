/*
 * Command carrying one url string; the no-arg constructor leaves it null.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeMcu implements SDKParsable {
    public String url;

    public CmdUpgradeMcu() {
    }

    public CmdUpgradeMcu(String url) {
        this.url = url;
    }
}
