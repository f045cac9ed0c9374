/*
 * Request carrying an AudioPropertyType and an int value, both set by the public constructor;
 * CommandDispatcher boxes it before sending.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAudioProperty implements SDKParsable {
    public AudioPropertyType type;
    public int value;

    private CmdSetAudioProperty() {
    }

    public CmdSetAudioProperty(AudioPropertyType type, int value) {
        this();
        this.type = type;
        this.value = value;
    }
}
