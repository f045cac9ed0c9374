/*
 * Loads video entries from the external MediaStore into one shared list of VideoInfo items. Only
 * rows with a nonzero duration and a MIME type outside EXCLUDED_MIME_TYPES are kept. loadVideoList
 * fills the list from a query ordered by DATE_MODIFIED and creates a ContentWatcher once. The
 * watcher's onData override prepends rows added after the stored last id, and its onChanged
 * override removes entries whose files no longer exist, each then reporting the list to the
 * callback. No sorting happens here, so order comes from the query and from prepending. release
 * stops the watcher and clears the list.
 */
package com.renvivex.swstclient.module.av.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.helper.ContentWatcher;
import com.renvivex.swstclient.module.base.util.TimeUtils;
import callback.ListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListHelper {
    /**
     * Both the initial query and the watcher's query use these columns, so any column
     * buildVideoItem reads must be listed here, or getColumnIndexOrThrow throws.
     */
    private static String[] PROJECTION = {
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.DURATION,
            MediaStore.Video.VideoColumns.DATE_ADDED,
            MediaStore.Video.VideoColumns.DISPLAY_NAME,
            MediaStore.Video.VideoColumns.SIZE,
            MediaStore.Video.VideoColumns.WIDTH,
            MediaStore.Video.VideoColumns.HEIGHT,
            MediaStore.Video.VideoColumns.MIME_TYPE
    };
    private List<VideoInfo> videoList;
    private ContentWatcher cursorLoader;
    private static VideoListHelper instance;

    /**
     * Entries are matched exactly against the MIME type that buildVideoItem stores through
     * setThumbnailPath.
     */
    private static List<String> EXCLUDED_MIME_TYPES = new ArrayList<>(5);
    static {
        EXCLUDED_MIME_TYPES.add("video/avi");
    }

    /**
     * Rows come newest-modified first, which need not follow DATE_ADDED order, so both loops track
     * the largest DATE_ADDED instead of taking the first row.
     */
    private static final String SORT_ORDER_MODIFIED = MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";

    private VideoListHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static VideoListHelper getInstance() {
        if(instance == null) {
            synchronized (VideoListHelper.class) {
                if(instance == null) {
                    instance = new VideoListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * The watcher is built only on the first call after construction or release, so it keeps that
     * call's callback and ignores later ones. If the query throws SecurityException, the returned
     * list is empty.
     */
    public List<VideoInfo> loadVideoList(ListCallback callback){
        ContentResolver resolver = ServiceLocator.app().getContext().getContentResolver();
        Uri uri = MediaStore.Video.Media.getContentUri("external");
        // The watcher must exist before the query loop below, which calls setLastId on it.
        if (cursorLoader == null) {
            cursorLoader = new ContentWatcher(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {

                @Override
                protected void onData(Cursor cursor) {
                    List<VideoInfo> futureList = new ArrayList<>();
                    int index = 0;
                    // The index==0 test lets the first row set the last id even if its DATE_ADDED
                    // is not above this starting 0.
                    long maxAdded = 0;
                    while (cursor.moveToNext()) {
                        VideoInfo videoInfo = buildVideoItem(cursor, uri);
                        // The last id is updated before the filter, so rows later skipped still
                        // raise it.
                        if (index == 0 || videoInfo.getDateAdded() > maxAdded) {
                            // dateAdded holds DATE_ADDED, so the newest added time becomes
                            // the watcher's value for "DATE_ADDED > ?".
                            maxAdded = videoInfo.getDateAdded();
                            cursorLoader.setLastId(maxAdded);
                        }
                        index++;
                        if (EXCLUDED_MIME_TYPES.contains(videoInfo.getThumbnailPath())
                            || videoInfo.getDuration() == 0) {
                            continue;
                        }
                        futureList.add(videoInfo);
                    }
                    // Nothing is reported when every new row was filtered out.
                    if (!futureList.isEmpty()) {
                        prependVideoList(futureList);
                        if (callback != null) {
                            callback.onResult(videoList);
                        }
                    }

                    cursor.close();
                }

                @Override
                protected void onChanged() {
                    // The list is reported only when at least one entry was removed and a callback
                    // exists.
                    if (removeMissingFiles() > 0) {
                        if (callback != null) {
                            callback.onResult(videoList);
                        }
                    }
                }
            };

            // Only rows whose DATE_ADDED exceeds the bound given as the selection argument are
            // selected.
            cursorLoader.setQuery(PROJECTION, MediaStore.Video.VideoColumns.DATE_ADDED + ">?", SORT_ORDER_MODIFIED);
        }

        // Each call replaces the list, and the watcher's later updates act on whichever list the
        // field holds.
        videoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, PROJECTION, null, null, SORT_ORDER_MODIFIED);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
        if (cursor != null) {
            int index = 0;
            long maxAdded = 0;
            while (cursor.moveToNext()) {
                VideoInfo videoInfo = buildVideoItem(cursor, uri);

                // Skip excluded MIME types and videos without a duration
                if (EXCLUDED_MIME_TYPES.contains(videoInfo.getThumbnailPath())
                    || videoInfo.getDuration() == 0) {
                    continue;
                }
                // The newest added time among kept rows sets the watcher's last id.
                if (index == 0 || videoInfo.getDateAdded() > maxAdded) {
                    // For example, kept rows with DATE_ADDED 500, 900 and 700 set the last id to
                    // 500, then 900, and 700 leaves it at 900.
                    maxAdded = videoInfo.getDateAdded();
                    cursorLoader.setLastId(maxAdded);
                }
                index++;
                videoList.add(videoInfo);
            }
            cursor.close();
        }

        return videoList;
    }

    private VideoInfo buildVideoItem(Cursor cursor, Uri uri) {
        VideoInfo item = new VideoInfo();
        item.setMediaUri(Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID))));
        String bundlePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
        String name = getDisplayName(cursor, bundlePath);
        long date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED));
        // DATE_ADDED is stored under dateAdded, and getDateAdded reads it back as the watcher's
        // last id.
        item.setDateAdded(date);
        item.setDisplayName(name);
        item.setPath(bundlePath);
        setDuration(item, cursor);
        // DATE_ADDED is in seconds, so it is multiplied by 1000 to give milliseconds for
        // TimeUtils.toDayNumber.
        item.setPosition(TimeUtils.toDayNumber(date * 1000));
        item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));
        int width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.HEIGHT));
        item.setWidth(width);
        item.setHeight(height);

        item.setThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));

        return item;
    }

    private String getDisplayName(Cursor cursor, String bundlePath) {
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
        if(name == null) {
            // For example, "/sdcard/Movies/clip.mp4" gives "clip.mp4". A path without '/' is used
            // whole, because lastIndexOf returns -1.
            name = bundlePath.substring(bundlePath.lastIndexOf('/') + 1);
        }

        return name;
    }

    private void prependVideoList(List<VideoInfo> videoList) {
        this.videoList.addAll(0, videoList);
    }

    /**
     * After a removal the next item shifts into slot i, so i and size step back to recheck that
     * slot. For example, [a(missing), b] removes a, then b is checked at i=0.
     */
    private int removeMissingFiles() {
        int removeCount = 0;
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            VideoInfo item = videoList.get(i);
            File file = new File(item.getPath());
            if (!file.exists()) {
                removeCount++;
                videoList.remove(i);
                i--;
                size--;
            }
        }

        return removeCount;
    }

    private void setDuration(VideoInfo item, Cursor cursor) {
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
        // A negative duration becomes 0, which makes both loops in loadVideoList drop the row.
        if (duration < 0) {
            duration = 0;
        }
        item.setDuration(duration);
    }

    /**
     * After this, a later loadVideoList call builds both a new watcher and a new list.
     */
    public void release() {
        if (cursorLoader != null) {
            cursorLoader.stop();
            cursorLoader = null;
        }

        if (videoList != null) {
            videoList.clear();
            videoList = null;
        }
    }
}
