package com.renvivex.easiair.protocol.image;

import com.renvivex.easiair.protocol.Message;

/**
 * (9,0x01) shows one image served by the phone at port/uri; also an entry of MultiImageRequest.
 */
public class ImageShowRequest extends Message {
    private int port;
    private String uri;
    private int animation;
    private double maxZoomIn;
    private String md5;

    public void setPort(int port) {
        this.port = port;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setMaxZoomIn(double maxZoomIn) {
        this.maxZoomIn = maxZoomIn;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
