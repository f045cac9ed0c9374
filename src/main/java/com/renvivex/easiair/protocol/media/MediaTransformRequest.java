/*
 * Outgoing play request built with setters only; Gson writes each field under its own name.
 */
package com.renvivex.easiair.protocol.media;

import com.renvivex.easiair.protocol.Message;

/**
 * (8,0x01) plays a file served by the phone; type 0 audio, 1 video.
 */
public class MediaTransformRequest extends Message {
    private int port;
    private String uri;
    private String name;
    private int type;
    /**
     * Primitive fields are always written, so a width or height that is never set goes out as 0.
     */
    private int width;
    private int height;

    public void setPort(int port) {
        this.port = port;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
