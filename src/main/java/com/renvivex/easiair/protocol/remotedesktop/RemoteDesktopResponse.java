package com.renvivex.easiair.protocol.remotedesktop;

import com.renvivex.easiair.protocol.BaseResponse;

/**
 * (4,0x65) reply with the video port and the desktop size.
 */
public class RemoteDesktopResponse extends BaseResponse {
    private int videoPort;
    private int screenWidth;
    private int screenHeight;

    public int getVideoPort() {
        return videoPort;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
}
