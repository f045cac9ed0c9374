package com.renvivex.swstclient.module.document.model;

/**
 * A document to upload: the served path (also read as uri), its MD5 (also read as md5), the phone's
 * HTTP port and the upload type (also read as open; 1 opens the file on the receiver).
 */
public class UploadRequest {

    private String path;
    private String hash;
    private int port;
    private int uploadType;

    public void setPath(String path) {
        this.path = path;
    }

    public void setFilePath(String filePath) {
        this.path = filePath;
    }

    public String getFilePath() {
        return path;
    }

    public String getUri() {
        return path;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setFileHash(String fileHash) {
        this.hash = fileHash;
    }

    public String getFileHash() {
        return hash;
    }

    public String getMd5() {
        return hash;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public int getOpen() {
        return uploadType;
    }
}
