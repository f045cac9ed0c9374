/*
 * Holds a single DeviceApi.PowerState in a public field, which the constructor assigns and any
 * code can overwrite later.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.DeviceApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetPowerState implements SDKParsable {
    public DeviceApi.PowerState powerState;

    private RespGetPowerState() {}

    public RespGetPowerState(DeviceApi.PowerState powerState) {
        this();
        this.powerState = powerState;
    }
}
