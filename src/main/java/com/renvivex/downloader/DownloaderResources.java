package com.renvivex.downloader;

/**
 * Names shared by the downloader's task states.
 */
public final class DownloaderResources {
    private DownloaderResources() {
    }

    public enum Status {
        PENDING, RUNNING, PAUSED, FAILED, COMPLETED, CANCELED
    }
}
