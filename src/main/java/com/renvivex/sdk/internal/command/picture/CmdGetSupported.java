/*
 * Carries a picture feature type and an input source for a support query, with both fields public.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取是否支持某项功能
 */
public class CmdGetSupported implements SDKParsable {
    /**
     * type的类型
     */
    public PictureSupportedType pictureSupportedType;

    /**
     * 输入源
     */
    public SourceManager.InputSource sourceItem = SourceManager.InputSource.NONE;

    private CmdGetSupported() {
    }

    public CmdGetSupported(PictureSupportedType type) {
        // Passes null, so after this constructor sourceItem is null rather than the NONE set by
        // its initializer.
        this(type, null);
    }

    public CmdGetSupported(PictureSupportedType pictureSupportedType, SourceManager.InputSource sourceItem) {
        this();
        this.pictureSupportedType = pictureSupportedType;
        this.sourceItem = sourceItem;
    }
}
