/*
 * Carries the input source for a query of whether picture settings can be changed; the public
 * constructor sets it, and the accessors let it be read or replaced later.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取图像配置是否可修改
 */
public class CmdGetPictureConfigurable implements SDKParsable {

    /**
     * 输入源
     */
    private SourceManager.InputSource sourceItem;

    private CmdGetPictureConfigurable() {

    }

    public SourceManager.InputSource getSourceItem() {
        return sourceItem;
    }

    public void setSourceItem(SourceManager.InputSource sourceItem) {
        this.sourceItem = sourceItem;
    }

    public CmdGetPictureConfigurable(SourceManager.InputSource sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
