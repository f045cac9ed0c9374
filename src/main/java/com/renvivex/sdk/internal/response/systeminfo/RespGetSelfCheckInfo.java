/*
 * Wraps self-check information in a single-field response object. Outside callers must pass the
 * value to the public constructor, because the no-argument one is private.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSelfCheckInfo;

public class RespGetSelfCheckInfo implements SDKParsable {
    /**
     * getInfo hands back this stored reference directly.
     */
    private SDKSelfCheckInfo info;

    private RespGetSelfCheckInfo() {
    }

    public SDKSelfCheckInfo getInfo() {
        return info;
    }

    public void setInfo(SDKSelfCheckInfo info) {
        this.info = info;
    }

    public RespGetSelfCheckInfo(SDKSelfCheckInfo info) {
        this();
        this.info = info;
    }
}
