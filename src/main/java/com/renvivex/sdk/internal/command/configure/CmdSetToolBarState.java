/*
 * Request carrying one SDKToolBarState; only the public constructor sets it, and CommandDispatcher
 * sends it boxed as a CmdCommandBox.
 */
package com.renvivex.sdk.internal.command.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKToolBarState;

public class CmdSetToolBarState implements SDKParsable {
    public SDKToolBarState toolBarState;

    private CmdSetToolBarState() {
    }

    public CmdSetToolBarState(SDKToolBarState toolBarState) {
        this();
        this.toolBarState = toolBarState;
    }
}
