/*
 * Request naming one AudioPropertyType to read; CommandDispatcher boxes it into a CmdCommandBox
 * before sending.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetAudioProperty implements SDKParsable {
    public AudioPropertyType type;

    private CmdGetAudioProperty() {
    }

    public CmdGetAudioProperty(AudioPropertyType type) {
        this();
        this.type = type;
    }
}
