/*
 * Request naming one AudioSettingType to read, sent boxed into a CmdCommandBox by
 * CommandDispatcher.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAudioSetting implements SDKParsable {
    public AudioSettingType type;

    private CmdGetAudioSetting() {
    }

    public CmdGetAudioSetting(AudioSettingType type) {
        this();
        this.type = type;
    }
}
