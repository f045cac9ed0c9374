/*
 * Reacts to state listener callbacks by syncing clocks. Enabling copies RTC time into system time,
 * and disabling copies system time back to the RTC. Each state change passes its int unchanged to
 * the start-up alarm command.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.StateListener;
import com.renvivex.sdk.internal.command.timer.CmdSetStartUpAlarm;
import com.renvivex.sdk.internal.command.timer.CmdSyncRtcTimeToSystem;
import com.renvivex.sdk.internal.command.timer.CmdSyncSystemTimeToRTC;

public class TimerController implements StateListener {

    public static final TimerController INSTANCE = new TimerController();

    @Override
    public void onEnabled() {
        CommandDispatcher.getInstance().send(new CmdSyncRtcTimeToSystem());
    }

    @Override
    public void onDisabled() {
        CommandDispatcher.getInstance().send(new CmdSyncSystemTimeToRTC());
    }

    @Override
    public void onStateChanged(int state) {
        CommandDispatcher.getInstance().send(new CmdSetStartUpAlarm(state));
    }
}
