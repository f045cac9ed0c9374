/*
 * Command object carrying a single boolean, enable, chosen when the instance is built.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetDistanceCheckingStatus implements SDKParsable {
    public boolean enable;

    /**
     * Private, so no outside caller can create one without a flag.
     */
    private CmdSetDistanceCheckingStatus() {
    }

    public CmdSetDistanceCheckingStatus(boolean enable) {
        this();
        this.enable = enable;
    }
}
