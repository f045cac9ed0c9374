/*
 * Carries one DeviceApi.PowerState as a parsable command payload in the public field powerState,
 * set by the constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.DeviceApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetPowerState implements SDKParsable {
    public DeviceApi.PowerState powerState;

    private CmdSetPowerState() {
    }

    public CmdSetPowerState(DeviceApi.PowerState powerState) {
        this();
        this.powerState = powerState;
    }
}
