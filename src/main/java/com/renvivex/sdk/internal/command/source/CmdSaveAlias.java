/*
 * Command object holding a list of SDKSourceModel entries given at construction.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSourceModel;

import java.util.List;

public class CmdSaveAlias implements SDKParsable {
    public List<SDKSourceModel> list;

    private CmdSaveAlias() {
    }

    /**
     * Stores the caller's list reference, not a copy, so later edits to that list show through
     * this command.
     */
    public CmdSaveAlias(List<SDKSourceModel> list) {
        this();
        this.list = list;
    }
}
