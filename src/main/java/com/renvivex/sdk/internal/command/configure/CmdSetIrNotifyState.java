/*
 * Request carrying one SDKIrNotifyState; the public constructor sets it, and CommandDispatcher
 * boxes the request into a CmdCommandBox.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIrNotifyState;

public class CmdSetIrNotifyState implements SDKParsable {
    public SDKIrNotifyState state;

    private CmdSetIrNotifyState() {
    }

    public CmdSetIrNotifyState(SDKIrNotifyState state) {
        this();
        this.state = state;
    }
}
