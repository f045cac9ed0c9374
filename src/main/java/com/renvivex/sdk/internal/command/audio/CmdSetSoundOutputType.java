/*
 * Carries one AudioApi.SoundOutputType as a parsable command payload; the constructor parameter is
 * stored in the public field soundOutputType.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetSoundOutputType implements SDKParsable {
    public AudioApi.SoundOutputType soundOutputType;

    private CmdSetSoundOutputType() {
    }

    public CmdSetSoundOutputType(AudioApi.SoundOutputType type) {
        this();
        this.soundOutputType = type;
    }
}
