/*
 * Sends PC-related commands through the dispatcher. Start and stop reuse CmdModule.obtain with an
 * SDKModuleType, while other actions send their own command class. Queries parse replies into
 * response types whose fields or getters give the returned model. No state is kept between calls.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.PcService;
import com.renvivex.sdk.internal.command.module.CmdGetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.CmdGetPcHealth;
import com.renvivex.sdk.internal.command.module.CmdGetPcStatus;
import com.renvivex.sdk.internal.command.module.CmdHasPcModule;
import com.renvivex.sdk.internal.command.module.CmdModule;
import com.renvivex.sdk.internal.command.module.CmdPostRecoveryPC;
import com.renvivex.sdk.internal.command.module.CmdSetPcBootStrategy;
import com.renvivex.sdk.internal.command.module.SDKModuleType;
import com.renvivex.sdk.internal.response.module.RespGetBootPCChoice;
import com.renvivex.sdk.internal.response.module.RespGetPcHealth;
import com.renvivex.sdk.internal.response.module.RespGetPcStatus;
import com.renvivex.sdk.model.HardwareInfo;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.model.SDKPcBootStrategy;
import com.renvivex.sdk.util.ResponseUtil;

public class PcController implements PcService {

    public static final PcController INSTANCE = new PcController();

    @Override
    public void stopPc() {
        // Start and stop differ only in the module type handed to CmdModule.obtain. The other
        // operations here build their commands directly.
        CommandDispatcher.getInstance().send(CmdModule.obtain(SDKModuleType.STOP_PC));
    }

    @Override
    public void startPc() {
        CommandDispatcher.getInstance().send(CmdModule.obtain(SDKModuleType.START_PC));
    }

    @Override
    public void setPcBootStrategy(SDKPcBootStrategy strategy) {
        // The strategy is passed to the command unchanged; getPcBootStrategy2 reads it back
        // through RespGetBootPCChoice.
        CommandDispatcher.getInstance().send(new CmdSetPcBootStrategy(strategy));
    }

    @Override
    public SDKPcBootStrategy getPcBootStrategy2() {
        RespGetBootPCChoice result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetPcBootStrategy()), RespGetBootPCChoice.class);
        return result.getPcBootStrategy();
    }

    @Override
    public SDKPCStatus getPcStatus() {
        RespGetPcStatus result = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetPcStatus()), RespGetPcStatus.class);
        // Returns the parsed reply's pcStatus field directly, with no conversion.
        return result.pcStatus;
    }

    @Override
    public void postRecoveryPc() {
        CommandDispatcher.getInstance().send(new CmdPostRecoveryPC());
    }

    @Override
    public boolean hasPcModule() {
        return ResponseUtil.getBooleanResult(CommandDispatcher.getInstance().send(new CmdHasPcModule()));
    }

    @Override
    public HardwareInfo getPcHealth() {
        RespGetPcHealth response = ResponseUtil.parse(CommandDispatcher.getInstance().send(new CmdGetPcHealth()), RespGetPcHealth.class);
        // Reads the reply as RespGetPcHealth and returns its getPcState value, typed as
        // HardwareInfo.
        return response.getPcState();
    }
}
