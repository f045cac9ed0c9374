/*
 * Carries the video recorder state to change to, held in a public field that the single public
 * constructor fills.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 更改视频录制状态
 */
public class CmdChangeVideoRecorderState implements SDKParsable {

    /**
     * 状态
     */
    public ISDKVideoRecorderHelper.RecorderState state;

    private CmdChangeVideoRecorderState() {
    }

    public CmdChangeVideoRecorderState(ISDKVideoRecorderHelper.RecorderState state) {
        this();
        this.state = state;
    }
}
