/*
 * Maps the generic ModeController methods onto TV tuning commands sent through the shared
 * CommandDispatcher, so a method's name does not say which command it sends; read the command
 * class instead. Queries decode the reply with ResponseUtil.getBoolean or getInt, and plain
 * setters ignore the reply. addCompletionListener, switchMode and waitForMode send asynchronously
 * and call onComplete from the response handler. The class keeps no state, and tvInstance is the
 * shared instance.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ModeController;
import com.renvivex.sdk.internal.command.tv.CmdChangeAtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdExportChannel;
import com.renvivex.sdk.internal.command.tv.CmdGetAtvPercentFromFrequency;
import com.renvivex.sdk.internal.command.tv.CmdGetAtvProgramCount;
import com.renvivex.sdk.internal.command.tv.CmdGetCurrentAtvFrequency;
import com.renvivex.sdk.internal.command.tv.CmdGetCurrentChannelNumber;
import com.renvivex.sdk.internal.command.tv.CmdGetHasTvSource;
import com.renvivex.sdk.internal.command.tv.CmdGetIsAtvSearcing;
import com.renvivex.sdk.internal.command.tv.CmdGetIsDtvSearcing;
import com.renvivex.sdk.internal.command.tv.CmdImportChannel;
import com.renvivex.sdk.internal.command.tv.CmdSetAtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdSetDtvChannel;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvManualScan;
import com.renvivex.sdk.internal.command.tv.CmdStartAtvMicroTune;
import com.renvivex.sdk.internal.command.tv.CmdStartDtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStopAtvAutoScan;
import com.renvivex.sdk.internal.command.tv.CmdStopDtvAutoScan;
import com.renvivex.sdk.util.ResponseUtil;

public class TvController implements ModeController {
    public static final TvController tvInstance = new TvController();

    @Override
    public int convertMode(int mode) {
        // The mode argument is passed as the frequency of CmdGetAtvPercentFromFrequency, and the
        // integer reply is returned.
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(
                        new CmdGetAtvPercentFromFrequency(mode)
                )
        );
    }

    @Override
    public void addCompletionListener(final CompletionCallback completionCallback) {
        // Starts a DTV auto scan. The response content is never inspected, so onComplete fires for
        // any reply, and the scan still starts when the callback is null.
        CommandDispatcher.getInstance().sendCommandAsync(
                new CmdStartDtvAutoScan(),
                response -> {
                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }
        );
    }

    @Override
    public boolean isModeActive() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdGetIsDtvSearcing())
        );
    }

    @Override
    public void enterMode() {
        // Sends the DTV auto-scan stop command, which pairs with the scan started in
        // addCompletionListener.
        CommandDispatcher.getInstance().sendCommand(new CmdStopDtvAutoScan());
    }

    @Override
    public void switchMode(boolean b, final CompletionCallback completionCallback) {
        // Starts an ATV manual scan using flag b. Completion is reported the same way as in
        // addCompletionListener, without looking at the reply.
        CommandDispatcher.getInstance().sendCommandAsync(
                new CmdStartAtvManualScan(b),
                response -> {
                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }
        );
    }

    @Override
    public void setModeEnabled(boolean b) {
        CommandDispatcher.getInstance().sendCommand(new CmdChangeAtvChannel(b));
    }

    @Override
    public boolean isModeSupported() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdExportChannel())
        );
    }

    @Override
    public void setModeLevel(int level) {
        // The level is passed straight through as the DTV channel to set.
        CommandDispatcher.getInstance().sendCommand(new CmdSetDtvChannel(level));
    }

    @Override
    public boolean isModeRunning() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdImportChannel())
        );
    }

    @Override
    public void waitForMode(final CompletionCallback completionCallback) {
        // Starts an ATV auto scan; exitMode sends the matching ATV stop command. onComplete fires
        // on any reply, and only when a callback was given.
        CommandDispatcher.getInstance().sendCommandAsync(
                new CmdStartAtvAutoScan(),
                response -> {
                    if (completionCallback != null) {
                        completionCallback.onComplete();
                    }
                }
        );
    }

    @Override
    public int getModeLevel() {
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(new CmdGetAtvProgramCount())
        );
    }

    @Override
    public void exitMode() {
        CommandDispatcher.getInstance().sendCommand(new CmdStopAtvAutoScan());
    }

    @Override
    public boolean hasModeError() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdGetHasTvSource())
        );
    }

    @Override
    public int getModeCount() {
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(new CmdGetCurrentAtvFrequency())
        );
    }

    @Override
    public void setModeAutoRun(boolean b) {
        CommandDispatcher.getInstance().sendCommand(new CmdStartAtvMicroTune(b));
    }

    @Override
    public int getModeIndex() {
        // Returns the current channel number; setModeIndex sets the ATV channel from an index.
        return ResponseUtil.getInt(
                CommandDispatcher.getInstance().sendCommand(new CmdGetCurrentChannelNumber())
        );
    }

    @Override
    public boolean isModeLocked() {
        return ResponseUtil.getBoolean(
                CommandDispatcher.getInstance().sendCommand(new CmdGetIsAtvSearcing())
        );
    }

    @Override
    public void setModeIndex(int index) {
        // The index is passed unchanged as the ATV channel, and the reply is ignored.
        CommandDispatcher.getInstance().sendCommand(new CmdSetAtvChannel(index));
    }
}
