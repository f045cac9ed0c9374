/*
 * Command naming one power-control task by int id; the no-arg constructor leaves taskId at 0.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdRemovePowerControlTask implements SDKParsable {
    public int taskId;

    public CmdRemovePowerControlTask() {
    }

    public CmdRemovePowerControlTask(int taskId) {
        this.taskId = taskId;
    }
}
