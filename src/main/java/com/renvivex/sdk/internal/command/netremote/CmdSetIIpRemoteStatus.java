/*
 * Carries the IP remote state to set; either constructor can be used, and the no-argument one
 * leaves state null until setState is called.
 */
package com.renvivex.sdk.internal.command.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIIpRemoteState;

/**
 * 设置IP遥控器状态
 */
public class CmdSetIIpRemoteStatus implements SDKParsable {

    /**
     * 状态
     */
    private SDKIIpRemoteState state;

    public SDKIIpRemoteState getState() {
        return state;
    }

    public void setState(SDKIIpRemoteState state) {
        this.state = state;
    }

    public CmdSetIIpRemoteStatus() {
    }

    public CmdSetIIpRemoteStatus(SDKIIpRemoteState state) {
        this.state = state;
    }
}
