package listener;

/**
 * Progress of one update package download, called on the downloader's thread.
 */
public interface DownloadListener {
    void onStart(long currentSize);

    void onProgress(long offset, long totalLength);

    void onPause();

    void onCancel();

    void onComplete(String path);

    void onError(int errorCode, String errorMsg);
}
