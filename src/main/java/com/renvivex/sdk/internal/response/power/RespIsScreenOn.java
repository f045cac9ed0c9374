/*
 * Holds a single boolean named on, which callers read through isOn and which the constructor or
 * setOn writes.
 */
package com.renvivex.sdk.internal.response.power;

import com.renvivex.sdk.internal.model.SDKParsable;

public class RespIsScreenOn implements SDKParsable {
    private boolean on;

    private RespIsScreenOn() {}

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    public RespIsScreenOn(boolean on) {
        this();
        this.on = on;
    }
}
