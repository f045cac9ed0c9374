/*
 * Carries one DeviceApi.HdmiOutResolution in the public field resolution, which the constructor
 * sets and any caller can reassign directly afterwards.
 */
package com.renvivex.sdk.internal.response.device;

import com.renvivex.sdk.interfaces.DeviceApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetHdmiOutResolution implements SDKParsable {
    public DeviceApi.HdmiOutResolution resolution;

    private RespGetHdmiOutResolution() {}

    public RespGetHdmiOutResolution(DeviceApi.HdmiOutResolution resolution) {
        this();
        this.resolution = resolution;
    }
}
