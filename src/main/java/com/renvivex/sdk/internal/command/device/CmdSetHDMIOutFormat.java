/*
 * Command object that carries one SDKHDMIOutFormat value given at construction.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHDMIOutFormat;

public class CmdSetHDMIOutFormat implements SDKParsable {
    public SDKHDMIOutFormat format;

    private CmdSetHDMIOutFormat() {
    }

    /**
     * The format is stored as passed, so a null argument leaves the field null.
     */
    public CmdSetHDMIOutFormat(SDKHDMIOutFormat format) {
        this();
        this.format = format;
    }
}
