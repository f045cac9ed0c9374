/*
 * Wraps network queries and actions as dispatcher commands and reads each reply in one of two
 * ways. Simple boolean or string results go through ResponseUtil.getBooleanResult or
 * getStringResult. Structured replies are parsed into a response class, and that class's field or
 * getter is returned. Calls share no state, so their order is left to the caller.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.NetworkService;
import com.renvivex.sdk.internal.command.network.CmdGetBridgeEthernetState;
import com.renvivex.sdk.internal.command.network.CmdGetIP;
import com.renvivex.sdk.internal.command.network.CmdGetMac;
import com.renvivex.sdk.internal.command.network.CmdGetNetworkInfo;
import com.renvivex.sdk.internal.command.network.CmdGetValidMAC;
import com.renvivex.sdk.internal.command.network.CmdIsCableNetworkConnected;
import com.renvivex.sdk.internal.command.network.CmdResetUsbPHY;
import com.renvivex.sdk.internal.command.network.CmdSetMac;
import com.renvivex.sdk.internal.command.network.CmdSyncBridgeMAC;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.network.RespGetBridgeEthernetState;
import com.renvivex.sdk.internal.response.systeminfo.RespGetNetworkInfo;
import com.renvivex.sdk.model.SDKBridgeState;
import com.renvivex.sdk.model.SDKNetworkInfo;
import com.renvivex.sdk.util.ResponseUtil;

public class NetworkController implements NetworkService {

    public static final NetworkController INSTANCE = new NetworkController();

    @Override
    public String getMac() {
        // Parses the reply as RespStringResult and unwraps it with getResult, instead of calling
        // getStringResult as getIp does.
        RespStringResult result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetMac()), RespStringResult.class);
        return result.getResult();
    }

    @Override
    public boolean resetUsbPhy() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdResetUsbPHY()));
    }

    @Override
    public String getIp() {
        return ResponseUtil.getStringResult(CommandDispatcher.getInstance().send(new CmdGetIP()));
    }

    @Override
    public void syncBridgeMac() {
        // The reply from send is discarded, so this method reports nothing back to the caller.
        CommandDispatcher.getInstance().send(new CmdSyncBridgeMAC());
    }

    @Override
    public SDKNetworkInfo getNetworkInfo() {
        RespGetNetworkInfo response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetNetworkInfo()), RespGetNetworkInfo.class);
        return response.getInfo();
    }

    @Override
    public boolean setMac(String mac) {
        // The MAC string goes into the command unchanged. The boolean comes from the reply, not
        // from any check done here.
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdSetMac(mac)));
    }

    @Override
    public boolean isCableNetworkConnected() {
        // Unlike resetUsbPhy and setMac, this parses the reply as RespBooleanResult instead of
        // calling getBooleanResult.
        RespBooleanResult result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdIsCableNetworkConnected()), RespBooleanResult.class);
        return result.getResult();
    }

    @Override
    public SDKBridgeState getBridgeState() {
        RespGetBridgeEthernetState response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetBridgeEthernetState()), RespGetBridgeEthernetState.class);
        return response.state;
    }

    @Override
    public String getValidMac() {
        // Same RespStringResult path as getMac; only the command differs, CmdGetValidMAC here.
        RespStringResult result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetValidMAC()), RespStringResult.class);
        return result.getResult();
    }
}
