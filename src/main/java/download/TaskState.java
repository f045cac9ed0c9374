package download;

import com.renvivex.downloader.DownloaderResources;

/**
 * A task state with its code; also handed to listeners as the reason a download failed.
 */
public class TaskState {
    private final int code;
    private final DownloaderResources.Status status;

    public TaskState(int code, DownloaderResources.Status status) {
        this.code = code;
        this.status = status;
    }

    public int getCode() {
        return code;
    }

    public DownloaderResources.Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return status + "(" + code + ")";
    }
}
