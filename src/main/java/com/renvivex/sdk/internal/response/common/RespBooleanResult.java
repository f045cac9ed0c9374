/*
 * Holds a single boolean behind a getter and a setter, and outside code must supply the value when
 * it builds the object because the no-argument constructor is private.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespBooleanResult implements SDKParsable {
    private boolean result;

    private RespBooleanResult() {}

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public RespBooleanResult(boolean result) {
        this();
        this.result = result;
    }
}
