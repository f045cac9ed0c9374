/*
 * Holds one HardwareInfo object, named pcState, behind a getter and a setter, and the constructor
 * and setter store the reference they receive without copying it or checking it for null.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.HardwareInfo;

public class RespGetPcHealth implements SDKParsable {

    private HardwareInfo pcState;

    private RespGetPcHealth() {}

    public HardwareInfo getPcState() {
        return pcState;
    }

    public void setPcState(HardwareInfo pcState) {
        this.pcState = pcState;
    }

    public RespGetPcHealth(HardwareInfo pcState) {
        this();
        this.pcState = pcState;
    }
}
