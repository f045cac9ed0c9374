/*
 * Carries the input source to force; the public constructor sets it, the private one is called
 * only from there, and the accessors let it be read or changed.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 强制指定信号源
 */
public class CmdSetForceSource implements SDKParsable {

    /**
     * 输入源
     */
    private SourceManager.InputSource sourceItem;

    private CmdSetForceSource() {

    }

    public SourceManager.InputSource getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceManager.InputSource sourceItem) {
        this.sourceItem = sourceItem;
    }

    public CmdSetForceSource(SourceManager.InputSource sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
