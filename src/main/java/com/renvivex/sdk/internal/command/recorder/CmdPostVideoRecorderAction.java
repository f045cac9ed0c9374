/*
 * Command object holding one VideoRecorderAction picked at construction.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdPostVideoRecorderAction implements SDKParsable {
    public VideoRecorderAction action;

    private CmdPostVideoRecorderAction() {
    }

    /**
     * A null action is stored as null; no default action is substituted.
     */
    public CmdPostVideoRecorderAction(VideoRecorderAction action) {
        this();
        this.action = action;
    }
}
