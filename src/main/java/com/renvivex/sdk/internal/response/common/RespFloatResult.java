/*
 * Holds one float result behind a getter and a setter, and the public constructor chains to the
 * empty private constructor before it stores the value.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespFloatResult implements SDKParsable {
    private float result;

    private RespFloatResult() {}

    public float getResult() {
        return result;
    }

    public void setResult(float result) {
        this.result = result;
    }

    public RespFloatResult(float result) {
        this();
        this.result = result;
    }
}
