/*
 * Wraps one AudioApi.SoundOutputType in a public mutable field, and outside code must pass the
 * value in because the no-argument constructor is private to the class.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSoundOutputType implements SDKParsable {
    public AudioApi.SoundOutputType soundOutputType;

    private RespGetSoundOutputType() {}

    public RespGetSoundOutputType(AudioApi.SoundOutputType soundOutputType) {
        this();
        this.soundOutputType = soundOutputType;
    }
}
