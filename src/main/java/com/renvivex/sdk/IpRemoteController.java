/*
 * Handles remote IP state as a singleton. Each method builds one command and sends it through the
 * shared CommandDispatcher. Only the getter uses the reply: it parses it into
 * RespGetIIpRemoteState and returns that object's state field.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.IpRemoteService;
import com.renvivex.sdk.internal.command.netremote.CmdGetIIpRemoteStatus;
import com.renvivex.sdk.internal.command.netremote.CmdNotifyPublishCompleted;
import com.renvivex.sdk.internal.command.netremote.CmdSetIIpRemoteStatus;
import com.renvivex.sdk.internal.response.netremote.RespGetIIpRemoteState;
import com.renvivex.sdk.model.SDKIIpRemoteState;
import com.renvivex.sdk.util.ResponseUtil;

public class IpRemoteController implements IpRemoteService {

    /**
     * Shared instance with no per-instance state, so each call is just one dispatcher send.
     */
    public static final IpRemoteController INSTANCE = new IpRemoteController();

    @Override
    public void setIpRemoteState(SDKIIpRemoteState state) {
        CommandDispatcher.getInstance().send(new CmdSetIIpRemoteStatus(state));
    }

    @Override
    public SDKIIpRemoteState getIpRemoteState() {
        RespGetIIpRemoteState result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetIIpRemoteStatus()), RespGetIIpRemoteState.class);
        return result.state;
    }

    @Override
    public void notifyPublishCompleted() {
        CommandDispatcher.getInstance().send(new CmdNotifyPublishCompleted());
    }
}
