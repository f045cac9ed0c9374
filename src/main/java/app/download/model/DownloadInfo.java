/*
 * Holds one download's id, source URL and target path, which are fixed at construction. It also
 * holds the state and byte counts, which change while the download runs. These mutable fields are
 * volatile, so a value written on one thread is seen by readers on other threads. equals and
 * hashCode use only the id, so two instances with the same id match in sets and maps whatever
 * their progress.
 */
package app.download.model;

/**
 * One download: where from, where to, how far. Equal by id.
 */
public class DownloadInfo {
    private final String id;
    private final String url;
    private final String savePath;
    private volatile int state;
    private volatile long totalLength;
    private volatile long downloadedLength;

    public DownloadInfo(String id, String url, String savePath) {
        this.id = id;
        this.url = url;
        this.savePath = savePath;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(long totalLength) {
        this.totalLength = totalLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DownloadInfo && ((DownloadInfo) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
