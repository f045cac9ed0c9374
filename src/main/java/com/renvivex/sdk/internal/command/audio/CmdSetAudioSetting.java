/*
 * Request pairing an AudioSettingType with a boolean value; the public constructor sets both, and
 * CommandDispatcher sends it boxed.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAudioSetting implements SDKParsable {
    public AudioSettingType type;
    public boolean value;

    private CmdSetAudioSetting() {
    }

    public CmdSetAudioSetting(AudioSettingType type, boolean value) {
        this();
        this.type = type;
        this.value = value;
    }
}
