/*
 * Flexible message carrying one control mode integer, serialized under the key mode.
 */
package com.renvivex.easiair.protocol.flexible;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

//@class 控制权模式
public class ControlModeMessage extends BaseFlexibleMessage {

    @Expose
    @SerializedName("mode")
    private int mMode;

    public int getMode() {
        return mMode;
    }

    public void setMode(int mMode) {
        this.mMode = mMode;
    }
}
