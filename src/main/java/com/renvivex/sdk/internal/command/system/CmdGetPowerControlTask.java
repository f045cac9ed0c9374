/*
 * Command object carrying one int taskType given at construction.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetPowerControlTask implements SDKParsable {
    public int taskType;

    /**
     * Private, so a task type is always supplied by outside callers.
     */
    private CmdGetPowerControlTask() {
    }

    public CmdGetPowerControlTask(int taskType) {
        this();
        this.taskType = taskType;
    }
}
