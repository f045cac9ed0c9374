package com.renvivex.easiair.protocol.file;

import com.renvivex.easiair.protocol.Message;

/**
 * (11,0x01) asks the receiver to fetch a file from the phone's HTTP server.
 */
public class FileUploadRequest extends Message {
    private String uri;
    private int port;
    private int open;
    private String md5;
    private String name;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }
}
