/*
 * Holds network information as a one-field response object, created from outside only through the
 * public single-argument constructor.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKNetworkInfo;

public class RespGetNetworkInfo implements SDKParsable {
    private SDKNetworkInfo info;

    private RespGetNetworkInfo() {
    }

    public SDKNetworkInfo getInfo() {
        return info;
    }

    /**
     * Replaces the held value with no checks, so null is accepted.
     */
    public void setInfo(SDKNetworkInfo info) {
        this.info = info;
    }

    public RespGetNetworkInfo(SDKNetworkInfo info) {
        this();
        this.info = info;
    }
}
