/*
 * Holds one String result behind getResult and setResult, and a null value is stored as given
 * because neither the constructor nor the setter checks it.
 */
package com.renvivex.sdk.internal.response.common;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespStringResult implements SDKParsable {
    private String result;

    private RespStringResult() {}

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public RespStringResult(String result) {
        this();
        this.result = result;
    }
}
