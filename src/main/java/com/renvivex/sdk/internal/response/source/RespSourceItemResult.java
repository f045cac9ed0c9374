/*
 * Holds one SourceManager.InputSource, named sdkSourceItem, which callers reach through a getter
 * and a setter.
 */
package com.renvivex.sdk.internal.response.source;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespSourceItemResult implements SDKParsable {

    private SourceManager.InputSource sdkSourceItem;

    private RespSourceItemResult() {}

    public SourceManager.InputSource getSdkSourceItem() {
        return sdkSourceItem;
    }

    public void setSdkSourceItem(SourceManager.InputSource sdkSourceItem) {
        this.sdkSourceItem = sdkSourceItem;
    }

    /**
     * Outside code must use this constructor because the no-argument constructor is private, and
     * this constructor chains to that one before it stores the given item.
     */
    public RespSourceItemResult(SourceManager.InputSource sdkSourceItem) {
        this();
        this.sdkSourceItem = sdkSourceItem;
    }


}
