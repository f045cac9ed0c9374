/*
 * Reply holding an int array; the constructor stores the caller's array reference without copying
 * it.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIntArrayResult implements SDKParsable {
    public int[] result;

    private RespIntArrayResult() {}

    public RespIntArrayResult(int[] result) {
        this();
        this.result = result;
    }
}
