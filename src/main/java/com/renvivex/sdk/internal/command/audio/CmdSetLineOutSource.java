/*
 * Wraps one AudioApi.LineOutSource as a parsable command payload in a public field that stays null
 * if null is passed.
 */
package com.renvivex.sdk.internal.command.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetLineOutSource implements SDKParsable {
    public AudioApi.LineOutSource lineOutSource;

    private CmdSetLineOutSource() {
    }

    public CmdSetLineOutSource(AudioApi.LineOutSource lineOutSource) {
        this();
        this.lineOutSource = lineOutSource;
    }
}
