/*
 * Command object carrying one int timeout value set through its constructor.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetNoSignalCallbackTimeout implements SDKParsable {
    public int timeout;

    private CmdSetNoSignalCallbackTimeout() {
    }

    /**
     * Any int is stored as given, including zero or negatives; no unit is defined here.
     */
    public CmdSetNoSignalCallbackTimeout(int timeout) {
        this();
        this.timeout = timeout;
    }
}
