/*
 * Carries one AudioApi.LineOutSource value in a public field, set by the public constructor and
 * readable or writable directly afterwards.
 */
package com.renvivex.sdk.internal.response.audio;

import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetLineOutSource implements SDKParsable {
    public AudioApi.LineOutSource lineOutSource;

    private RespGetLineOutSource() {}

    public RespGetLineOutSource(AudioApi.LineOutSource lineOutSource) {
        this();
        this.lineOutSource = lineOutSource;
    }
}
