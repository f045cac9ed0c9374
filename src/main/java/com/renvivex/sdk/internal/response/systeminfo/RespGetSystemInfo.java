/*
 * Carries system information as a single-field response object.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKSystemInfo;

public class RespGetSystemInfo implements SDKParsable {
    private SDKSystemInfo info;

    private RespGetSystemInfo() {
    }

    public SDKSystemInfo getInfo() {
        return info;
    }

    public void setInfo(SDKSystemInfo info) {
        this.info = info;
    }

    /**
     * This is the only public way to build one; the value, null included, is stored as given and
     * can later be replaced through setInfo.
     */
    public RespGetSystemInfo(SDKSystemInfo info) {
        this();
        this.info = info;
    }
}
