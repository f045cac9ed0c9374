package download;

/**
 * Events of the downloader's tasks, by task id; called on the downloader's thread.
 */
public interface DownloadCallback {
    void onWait(String id);

    void onStart(String id, long currentSize);

    void onProgress(String id, long offset, long totalLength);

    void onPause(String id);

    void onCancel(String id);

    void onComplete(String id, String path);

    void onError(String id, int errorCode, String errorMsg);
}
