/*
 * Holds a single AudioApi.SoundMode in a public, non-final field, and outside code can build it
 * only through the one-argument constructor.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSoundMode implements SDKParsable {
    public AudioApi.SoundMode soundMode;

    private RespGetSoundMode() {}

    public RespGetSoundMode(AudioApi.SoundMode soundMode) {
        this();
        this.soundMode = soundMode;
    }
}
