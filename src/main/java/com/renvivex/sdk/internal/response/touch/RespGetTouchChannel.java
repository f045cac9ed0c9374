/*
 * Wraps one SDKUSBSource value in a response object whose only public constructor requires it.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class RespGetTouchChannel implements SDKParsable {
    private SDKUSBSource source;

    private RespGetTouchChannel() {
    }

    public SDKUSBSource getSource() {
        return source;
    }

    /**
     * Overwrites the stored source without validation, so null is accepted.
     */
    public void setSource(SDKUSBSource source) {
        this.source = source;
    }

    public RespGetTouchChannel(SDKUSBSource source) {
        this();
        this.source = source;
    }
}
