package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * Cast reply (0x66) with the ports the receiver listens on.
 */
public class ScreenShareResponse extends BaseResponse {
    private int videoPort;
    private int audioPort;

    public int getVideoPort() {
        return videoPort;
    }

    public int getAudioPort() {
        return audioPort;
    }
}
