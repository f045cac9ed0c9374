package com.renvivex.easiair.protocol.screen;

import com.renvivex.easiair.protocol.Message;

/**
 * (6,0x6F) the receiver asks for a preview stream to videoPort.
 */
public class ScreenPreviewRequest extends Message {
    private int videoPort;
    private int previewWidth;
    private int previewHeight;

    public int getVideoPort() {
        return videoPort;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }
}
