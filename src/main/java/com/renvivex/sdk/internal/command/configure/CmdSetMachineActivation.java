/*
 * Request holding one boolean activated, set by the public constructor and sent boxed by
 * CommandDispatcher.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetMachineActivation implements SDKParsable {
    public boolean activated;

    private CmdSetMachineActivation() {
    }

    public CmdSetMachineActivation(boolean activated) {
        this();
        this.activated = activated;
    }
}
