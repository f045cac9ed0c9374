/*
 * Holds one shell command string to run; it is set through the public constructor and can be read
 * or replaced with the accessors.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 执行一条shell命令
 */
public class CmdExecShellCommand implements SDKParsable {

    /**
     * shell命令
     */
    private String command;

    private CmdExecShellCommand() {

    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public CmdExecShellCommand(String command) {
        this();
        this.command = command;
    }
}
