/*
 * Deprecated singleton that drives a video recorder by sending commands through CommandDispatcher.
 * Most methods wrap one VideoRecorderAction in CmdPostVideoRecorderAction, and a few use dedicated
 * commands for lock state, recorder state and network info. Only getRecorderIp reads the response;
 * every other method drops it, so failures are not reported.
 */
package com.renvivex.sdk;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderLockState;
import com.renvivex.sdk.internal.command.recorder.CmdChangeVideoRecorderState;
import com.renvivex.sdk.internal.command.recorder.CmdPostVideoRecorderAction;
import com.renvivex.sdk.internal.command.recorder.CmdSetVideoRecorderIP;
import com.renvivex.sdk.internal.command.recorder.VideoRecorderAction;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.recorder.RespGetVideoRecorderNetworkInfo;
import com.renvivex.sdk.util.ResponseUtil;

@Deprecated
public class VideoRecorderHelper implements ISDKVideoRecorderHelper {
    /**
     * Shared instance; the class has no fields besides this one, so it keeps no state between
     * calls.
     */
    public static final VideoRecorderHelper INSTANCE  = new VideoRecorderHelper();

    @Override
    public void finishRecorder() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.FINISH_RECORDER));
    }

    @Override
    public void changeLockState(boolean lockState) {
        CommandDispatcher.getInstance().sendCommand(new CmdChangeVideoRecorderLockState(lockState));
    }

    @Override
    public void getRecorderState() {
        // Posts the VR_STATE action and returns nothing, so any state the reply carries is
        // discarded here.
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.VR_STATE));
    }

    @Override
    public void changeRecorderState(RecorderState state) {
        // Uses CmdChangeVideoRecorderState with the given state, a separate command from the
        // posted actions.
        CommandDispatcher.getInstance().sendCommand(new CmdChangeVideoRecorderState(state));
    }

    @Override
    public void setRecorderIp(SDKVideoRecorderNetworkInfo info) {
        // setRecorderIp and getRecorderIp use different commands: setting sends
        // CmdSetVideoRecorderIP, while reading posts the GET_VR_IP action.
        CommandDispatcher.getInstance().sendCommand(new CmdSetVideoRecorderIP(info));
    }

    @Override
    public SDKVideoRecorderNetworkInfo getRecorderIp() {
        SDKResponse result = CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.GET_VR_IP));
        // Returns the info field of the parsed response object directly.
        RespGetVideoRecorderNetworkInfo info = ResponseUtil.parse(result, RespGetVideoRecorderNetworkInfo.class);
        return info.info;
    }

    @Override
    public void wakeupRecorder() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.WAKEUP_VR));
    }

    @Override
    public void lock() {
        // lock posts LOCK_VR, while changeLockState sends its own command with a boolean; the two
        // are not tied together here.
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.LOCK_VR));
    }

    @Override
    public void pause() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.PAUSE_RECORDER));
    }

    @Override
    public void closeRecorder() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.CLOSE_VR));
    }

    @Override
    public void start() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.START_RECORDER));

    }

    @Override
    public void unlock() {
        CommandDispatcher.getInstance().sendCommand(new CmdPostVideoRecorderAction(VideoRecorderAction.UNLOCK_VR));
    }
}
