/*
 * Implements ConfigureApi by turning each call into one command sent through the shared
 * CommandDispatcher and, for getters, converting the reply into the return type. Most settings
 * have their own command class. The product model alias, part number and serial-number alias
 * instead go through CmdConfigure.obtain, where an SDKConfigureType constant selects the get or
 * the set. Getters read the reply in one of two ways: by casting it with ResponseUtil.cast to a
 * known response type and reading its field, or through ResponseUtil's typed getters. The class
 * holds no mutable state, so calls may come in any order and each result comes only from the
 * dispatcher's reply.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ConfigureApi;
import com.renvivex.sdk.internal.command.configure.CmdCloseNoSignalSleepTime;
import com.renvivex.sdk.internal.command.configure.CmdConfigure;
import com.renvivex.sdk.internal.command.configure.CmdGetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdGetBoardSN;
import com.renvivex.sdk.internal.command.configure.CmdGetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdGetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdGetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdGetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdGetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdGetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdGetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdGetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.CmdIsMachineActivated;
import com.renvivex.sdk.internal.command.configure.CmdIsWakeOnLanEnabled;
import com.renvivex.sdk.internal.command.configure.CmdSetAutoUpgrade;
import com.renvivex.sdk.internal.command.configure.CmdSetDeviceAliasName;
import com.renvivex.sdk.internal.command.configure.CmdSetFlickerFreeEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetIrNotifyState;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineActivation;
import com.renvivex.sdk.internal.command.configure.CmdSetMachineSN;
import com.renvivex.sdk.internal.command.configure.CmdSetNoSignalTime;
import com.renvivex.sdk.internal.command.configure.CmdSetPcModuleSN;
import com.renvivex.sdk.internal.command.configure.CmdSetToolBarState;
import com.renvivex.sdk.internal.command.configure.CmdSetWakeOnLanEnable;
import com.renvivex.sdk.internal.command.configure.CmdSetWirelessModuleEnable;
import com.renvivex.sdk.internal.command.configure.SDKConfigureType;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.configure.RespGetIrNotifyState;
import com.renvivex.sdk.internal.response.configure.RespGetToolBarState;
import com.renvivex.sdk.model.SDKIrNotifyState;
import com.renvivex.sdk.model.SDKToolBarState;
import com.renvivex.sdk.util.LogUtil;
import com.renvivex.sdk.util.ResponseUtil;

public class ConfigureHelper implements ConfigureApi {

    /**
     * Shared instance for callers. The class has no instance fields, so every instance behaves the
     * same and routes through CommandDispatcher.getInstance().
     */
    public static final ConfigureHelper INSTANCE = new ConfigureHelper();
    /**
     * Log tag, used only when setToolBarState rejects a level.
     */
    private static final String TAG = "SDKConfigureHelper";


    @Override
    public String getMachineSN() {
        // The reply is cast to RespStringResult and its result is returned. getBoardSN reads its
        // string through ResponseUtil.getString instead, with no cast here.
        RespStringResult response = ResponseUtil.cast(CommandDispatcher.getInstance().sendCommand(new CmdGetMachineSN()),
            RespStringResult.class);
        return response.getResult();
    }

    @Override
    public void setMachineSN(String sn) {
        // Like every void setter in this class, this sends the command and drops the dispatcher's
        // return value, so the caller learns nothing about the outcome from this method.
        CommandDispatcher.getInstance().sendCommand(new CmdSetMachineSN(sn));
    }

    @Override
    public String getProductModelAlias() {
        // The getter and setter share CmdConfigure and differ only in the SDKConfigureType
        // constant. The setter carries the alias as the extra argument to obtain.
        return ResponseUtil.getString(CommandDispatcher.getInstance()
            .sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_PRODUCT_MODEL_ALIAS)));
    }

    @Override
    public void setProductModelAlias(String alias) {
        CommandDispatcher.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_PRODUCT_MODEL_ALIAS, alias));
    }

    @Override
    public String getMachinePN() {
        // Same CmdConfigure pattern as the product model alias, keyed by GET_MACHINE_PN, with the
        // reply read as a string.
        return ResponseUtil.getString(CommandDispatcher.getInstance()
            .sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_PN)));
    }

    @Override
    public void setMachinePN(String pn) {
        CommandDispatcher.getInstance().sendCommand(CmdConfigure.obtain(SDKConfigureType.SET_MACHINE_PN, pn));
    }

    @Override
    public String getMachineSnAlias() {
        return ResponseUtil.getString(CommandDispatcher.getInstance()
            .sendCommand(CmdConfigure.obtain(SDKConfigureType.GET_MACHINE_SN_ALIAS)));
    }

    @Override
    public void setMachineSnAlias(String snAlias) {
        // The setter is keyed by SET_MACHINE_SN_ALIAS, with snAlias as the payload. It pairs with
        // getMachineSnAlias above, which uses the GET constant.
        CommandDispatcher.getInstance().sendCommand(CmdConfigure.obtain(
            SDKConfigureType.SET_MACHINE_SN_ALIAS, snAlias));
    }

    @Override
    public String getBoardSN() {
        return ResponseUtil.getString(CommandDispatcher.getInstance().sendCommand(new CmdGetBoardSN()));
    }

    @Override
    public void setAutoUpgrade(boolean enable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetAutoUpgrade(enable));
    }

    @Override
    public boolean isAutoUpgrade() {
        // The flag set by setAutoUpgrade comes back through RespBooleanResult.getResult after the
        // cast.
        RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
            .sendCommand(new CmdGetAutoUpgrade()), RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public void setPcModuleSN(String sn) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetPcModuleSN(sn));
    }

    @Override
    public String getPcModuleSN() {
        return ResponseUtil.getString(CommandDispatcher.getInstance().sendCommand(new CmdGetPcModuleSN()));
    }

    @Override
    public void setDeviceAliasName(String name) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetDeviceAliasName(name));
    }

    @Override
    public String getDeviceAliasName() {
        RespStringResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetDeviceAliasName()),
            RespStringResult.class);
        return response.getResult();
    }

    @Override
    public void setNoSignalTime(int time) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetNoSignalTime(time));
    }

    @Override
    public int getNoSignalTime() {
        RespIntegerResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetNoSignalTime()),
            RespIntegerResult.class);
        // The value comes from RespIntegerResult's public result field rather than a getter. It is
        // the counterpart of the int passed to setNoSignalTime.
        return response.result;
    }

    @Override
    public void setIrNotifyState(SDKIrNotifyState state) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetIrNotifyState(state));
    }

    @Override
    public SDKIrNotifyState getIrNotifyState() {
        RespGetIrNotifyState response = ResponseUtil.cast(
            CommandDispatcher.getInstance().sendCommand(new CmdGetIrNotifyState()), RespGetIrNotifyState.class);
        // Returns the same SDKIrNotifyState type that setIrNotifyState accepts, so a value that
        // was read can be passed straight back.
        return response.state;
    }

    @Override
    public void closeNoSignalSleepTime() {
        // Takes no argument and uses its own command, separate from setNoSignalTime.
        CommandDispatcher.getInstance().sendCommand(new CmdCloseNoSignalSleepTime());
    }

    @Override
    public void setWirelessModuleEnable(boolean enable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetWirelessModuleEnable(enable));
    }

    @Override
    public boolean isWirelessModuleEnabled() {
        // Uses ResponseUtil.getBoolean directly. isFlickerFreeEnabled casts to RespBooleanResult
        // instead, but both return the boolean carried by the reply.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetWirelessModuleEnable()));
    }

    @Override
    public void setFlickerFreeEnable(boolean enable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetFlickerFreeEnable(enable));
    }

    @Override
    public boolean isFlickerFreeEnabled() {
        RespBooleanResult response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetFlickerFreeEnable()),
            RespBooleanResult.class);
        return response.getResult();
    }

    @Override
    public void setToolBarState(String level) {
        // Parsing and indexing both sit inside the try, so bad input is only logged under TAG and
        // no command is sent. For example, "1" selects values()[1] and sends it. "x" or null makes
        // Integer.valueOf throw NumberFormatException. "-1", or any number at or above
        // values().length, throws ArrayIndexOutOfBoundsException, which the
        // IndexOutOfBoundsException clause catches.
        try {
            // level is the ordinal of the SDKToolBarState to apply
            SDKToolBarState state = SDKToolBarState.values()[Integer.valueOf(level)];
            CommandDispatcher.getInstance().sendCommand(new CmdSetToolBarState(state));
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            LogUtil.logThrowable(TAG, e);
        }
    }

    @Override
    public int getToolBarState() {
        RespGetToolBarState response = ResponseUtil.cast(CommandDispatcher.getInstance()
                .sendCommand(new CmdGetToolBarState()),
            RespGetToolBarState.class);
        // Returns the constant's ordinal so the value round-trips:
        // String.valueOf(getToolBarState()) passed to setToolBarState selects the same constant.
        return response.toolBarState.ordinal();
    }

    @Override
    public void setWakeOnLanEnable(boolean enable) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetWakeOnLanEnable(enable));
    }

    @Override
    public boolean isWakeOnLanEnabled() {
        // The wake-on-LAN flag is read through ResponseUtil.getBoolean. It pairs with
        // setWakeOnLanEnable, which uses a different command class.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance()
            .sendCommand(new CmdIsWakeOnLanEnabled()));
    }

    @Override
    public void setMachineActivation(boolean value) {
        CommandDispatcher.getInstance().sendCommand(new CmdSetMachineActivation(value));
    }

    @Override
    public boolean isMachineActivated() {
        // Reads the activation flag that setMachineActivation writes, through
        // ResponseUtil.getBoolean.
        return ResponseUtil.getBoolean(CommandDispatcher.getInstance()
            .sendCommand(new CmdIsMachineActivated()));
    }
}
