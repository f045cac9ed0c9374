/*
 * Holds one document file's path, display name, size, modification time, optional URL and URI, and
 * a content hash computed on first request. Items sort newest first by modification time. Equality
 * needs the same path and time, while hashCode uses the path alone, so equal items always share a
 * hash code. Setting the modification time also derives a per-day value in seconds.
 */
package com.renvivex.swstclient.module.document.model;

import android.net.Uri;

import com.renvivex.swstclient.module.base.util.FileUtil;

import java.io.File;
import java.util.Calendar;

public class DocumentItem implements Comparable<DocumentItem> {

    private String name;
    private String path;
    private long modifiedTime;
    private String hash;
    private String url;
    private long size;
    private long dateSeconds;
    private Uri mUri;

    /**
     * Orders by modifiedTime in descending order, so sorting a list puts the most recently
     * modified item first; items with equal times compare as 0 whatever their paths are.
     */
    @Override
    public int compareTo(DocumentItem other) {
        if (this.modifiedTime > other.modifiedTime) {
            return -1;
        } else if (this.modifiedTime < other.modifiedTime) {
            return 1;
        }
        return 0;
    }

    public Uri getUri() {
        return mUri;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof DocumentItem) {
            // Two items are equal when they have the same path and the same modifiedTime.
            DocumentItem other = (DocumentItem) obj;
            return compareTo(other) == 0
                    && (path == null ? other.path == null : path.equals(other.path));
        }
        // Any argument that is not a DocumentItem falls through to Object's identity check, which
        // returns false here.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses only the path, which stays consistent with equals because equal items always have
        // equal paths.
        return path == null ? 0 : path.hashCode();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getDateSeconds() {
        return dateSeconds;
    }

    /**
     * Computes the hash through FileUtil.getFileMd5 on first call and caches a non-null result; a
     * missing file or a directory returns an empty string without caching it, so the check runs
     * again on the next call.
     */
    public String getHash() {
        if (hash == null) {
            File file = new File(path);
            if (!file.exists() || file.isDirectory()) {
                return "";
            }
            hash = FileUtil.getFileMd5(file);
        }

        return hash;
    }

    public long getSize() {
        return size;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }

    public void setPath(String path) {
        this.path = path;
        // The name is the text after the last '/', so "/sdcard/docs/report.pdf" gives
        // "report.pdf"; with no slash lastIndexOf returns -1, so the whole path is kept; a null
        // path throws.
        this.name = path.substring(path.lastIndexOf("/") + 1);
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;

        Calendar calendarTime = Calendar.getInstance();
        calendarTime.setTimeInMillis(modifiedTime);

        // Noon of the same day, kept in seconds
        Calendar c = Calendar.getInstance();
        c.set(calendarTime.get(Calendar.YEAR),
                calendarTime.get(Calendar.MONTH),
                calendarTime.get(Calendar.DATE),
                12, 0, 0);

        // Example: a modifiedTime at 09:15 local time yields the epoch seconds of 12:00:00 that
        // same day in the default time zone; the millisecond field left over from
        // Calendar.getInstance is dropped by the integer division.
        this.dateSeconds = c.getTimeInMillis() / 1000;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }
}
