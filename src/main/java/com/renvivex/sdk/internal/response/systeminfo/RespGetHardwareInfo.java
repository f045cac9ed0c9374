/*
 * Wraps hardware information in a one-field response object whose only public constructor takes
 * that value.
 */
package com.renvivex.sdk.internal.response.systeminfo;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKHardwareInfo;

public class RespGetHardwareInfo implements SDKParsable {
    /**
     * Stays null if null was passed in; getInfo returns this same reference, not a copy.
     */
    private SDKHardwareInfo info;

    private RespGetHardwareInfo() {
    }

    public SDKHardwareInfo getInfo() {
        return info;
    }

    public void setInfo(SDKHardwareInfo info) {
        this.info = info;
    }

    public RespGetHardwareInfo(SDKHardwareInfo info) {
        this();
        this.info = info;
    }
}
