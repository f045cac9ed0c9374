/*
 * Command object holding an SDKPowerControlTask and an int taskType, built by either of two
 * constructors.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPowerControlTask;

public class CmdPowerControlTask implements SDKParsable {
    public SDKPowerControlTask task;
    public int taskType;

    private CmdPowerControlTask() {
    }

    /**
     * Leaves taskType at its default 0, so new CmdPowerControlTask(t) gives task t and taskType 0.
     */
    public CmdPowerControlTask(SDKPowerControlTask task) {
        this();
        this.task = task;
    }

    /**
     * Sets both fields; their order does not matter since each is a plain field store.
     */
    public CmdPowerControlTask(int taskType, SDKPowerControlTask task) {
        this();
        this.taskType = taskType;
        this.task = task;
    }
}
