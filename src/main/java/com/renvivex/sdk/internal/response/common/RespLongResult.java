/*
 * Reply holding one long result, set through its only public constructor.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespLongResult implements SDKParsable {
    public long result;

    private RespLongResult() {}

    public RespLongResult(long result) {
        this();
        this.result = result;
    }
}
