package com.renvivex.swstclient.module.base.component.params;

/**
 * The stream port and size that the receiver asks for a preview.
 */
public class PreviewParams {

    private int videoPort;

    private int previewWidth;

    private int previewHeight;

    public int getVideoPort() {
        return this.videoPort;
    }

    public int getPreviewWidth() {
        return this.previewWidth;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }
}
