/*
 * Carries one DeviceApi.HdmiOutResolution as a parsable command payload in the public field
 * resolution, set by the constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.interfaces.DeviceApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetHdmiOutResolution implements SDKParsable {
    public DeviceApi.HdmiOutResolution resolution;

    private CmdSetHdmiOutResolution() {
    }

    public CmdSetHdmiOutResolution(DeviceApi.HdmiOutResolution resolution) {
        this();
        this.resolution = resolution;
    }
}
