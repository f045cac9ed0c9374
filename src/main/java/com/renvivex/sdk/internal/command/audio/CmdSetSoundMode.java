/*
 * Carries a single AudioApi.SoundMode as a parsable command payload, set once through the public
 * constructor.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundMode implements SDKParsable {

    public AudioApi.SoundMode soundMode;

    private CmdSetSoundMode() {
    }

    public CmdSetSoundMode(AudioApi.SoundMode soundMode) {
        this();
        this.soundMode = soundMode;
    }
}
