/*
 * One class serves both the incoming offer and the outgoing answer. Offer fields have getters,
 * while the answer fields state, clientIp and clientPort have setters. Gson maps every field by
 * its name.
 */
package com.renvivex.easiair.protocol.file;

import com.renvivex.easiair.protocol.Message;

/**
 * File share: (11,0x69) offer from the receiver (Base64 fileName, source 101 image /
 * 102 file) and the client's (11,0x05) answer carrying state and its own address.
 */
public class FileTransferMessage extends Message {
    /**
     * This is kept exactly as received; this class does not Base64-decode it.
     */
    private String fileName;
    /**
     * This is a long, so sizes above the int range fit.
     */
    private long fileSize;
    private int source;
    private int serverPort;
    private String modelName;
    private int state;
    /**
     * These are set on the answer so that the receiver learns the client's own address and port.
     */
    private String clientIp;
    private int clientPort;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getServerPort() {
        return serverPort;
    }

    public String getModelName() {
        return modelName;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public void setClientPort(int clientPort) {
        this.clientPort = clientPort;
    }
}
