/*
 * Carries the input source to switch to; it is set by the one public constructor and can be read
 * or replaced with the accessors before the command is used.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 切换信号源
 */
public class CmdChangeSource implements SDKParsable {

    /**
     * 输入源
     */
    private SourceManager.InputSource sourceItem;

    private CmdChangeSource() {

    }

    public SourceManager.InputSource getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceManager.InputSource sourceItem) {
        this.sourceItem = sourceItem;
    }

    public CmdChangeSource(SourceManager.InputSource sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
