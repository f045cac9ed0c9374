/*
 * Carries one AudioApi.TotalVolumeMode as a parsable command payload in the public field mode, set
 * by the constructor.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetTotalVolumeMode implements SDKParsable {
    public AudioApi.TotalVolumeMode mode;

    private CmdSetTotalVolumeMode() {
    }

    public CmdSetTotalVolumeMode(AudioApi.TotalVolumeMode mode) {
        this();
        this.mode = mode;
    }
}
