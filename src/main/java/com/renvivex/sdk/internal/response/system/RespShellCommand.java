/*
 * Holds the result of a shell command as a single-field response object.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShellResult;

public class RespShellCommand implements SDKParsable {
    private SDKShellResult shellResult;

    private RespShellCommand() {
    }

    public SDKShellResult getShellResult() {
        return shellResult;
    }

    public void setShellResult(SDKShellResult shellResult) {
        this.shellResult = shellResult;
    }

    /**
     * This is the sole public constructor, because the no-argument one is private; the result is
     * stored without a null check and can be swapped later by setShellResult.
     */
    public RespShellCommand(SDKShellResult shellResult) {
        this();
        this.shellResult = shellResult;
    }
}
