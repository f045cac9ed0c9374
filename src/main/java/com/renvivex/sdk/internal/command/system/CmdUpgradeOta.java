/*
 * Command carrying one file string; the no-arg constructor leaves it null.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeOta implements SDKParsable {
    public String file;

    public CmdUpgradeOta() {
    }

    public CmdUpgradeOta(String file) {
        this.file = file;
    }
}
