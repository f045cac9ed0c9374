/*
 * Holds one AudioApi.TotalVolumeMode in the public field mode, which the public constructor
 * assigns after it chains to the empty private constructor.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetTotalVolumeMode implements SDKParsable {
    public AudioApi.TotalVolumeMode mode;

    private RespGetTotalVolumeMode() {}

    public RespGetTotalVolumeMode(AudioApi.TotalVolumeMode mode) {
        this();
        this.mode = mode;
    }
}
