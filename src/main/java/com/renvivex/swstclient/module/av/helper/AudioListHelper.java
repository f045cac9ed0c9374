/*
 * Loads audio entries from the external MediaStore into one shared list of ImageInfo items,
 * skipping paths that end in "avi", and keeps that list sorted into letter sections. loadAudioList
 * fills the list from a direct query and creates a ContentWatcher once. The watcher's onData
 * override prepends rows added after the stored last id, and its onChanged override drops entries
 * whose files are gone. Every change goes through sortAudioList, which sorts with AudioComparator
 * and recomputes section-end flags, before the list is passed to the callback. release clears the
 * list and the watcher so the next load starts fresh.
 */
package com.renvivex.swstclient.module.av.helper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.util.PinyinHelper;
import com.renvivex.swstclient.module.base.helper.ContentWatcher;
import callback.ListCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudioListHelper {
    private List<ImageInfo> audioList;
    private ContentWatcher cursorLoader;
    private static AudioListHelper instance;
    private AudioComparator comparator = new AudioComparator();
    /**
     * Newest-added first, so the first row of each query carries the largest DATE_ADDED.
     */
    private static final String SORT_ORDER = MediaStore.Audio.AudioColumns.DATE_ADDED + " DESC";

    private AudioListHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AudioListHelper getInstance() {
        if(instance == null) {
            synchronized (AudioListHelper.class) {
                if(instance == null) {
                    instance = new AudioListHelper();
                }
            }
        }
        return instance;
    }

    /**
     * After this, a later loadAudioList call builds both a new watcher and a new list.
     */
    public void release() {
        if(audioList != null) {
            audioList.clear();
            audioList = null;
        }

        if(cursorLoader != null) {
            cursorLoader.stop();
            cursorLoader = null;
        }
    }

    /**
     * The returned list is filled synchronously from the query, and later additions and removals
     * arrive only through the callback. The watcher is built only on the first call after
     * construction or release, so it keeps that call's callback and ignores callbacks passed
     * later. If the query throws SecurityException, the returned list is empty.
     */
    public List<ImageInfo> loadAudioList(ListCallback callback) {
        ContentResolver resolver = ServiceLocator.app().getContext().getContentResolver();
        Uri uri = MediaStore.Audio.Media.getContentUri("external");
        // The watcher must exist before the query loop below, which calls setLastId on it.
        if(cursorLoader == null) {
            cursorLoader = new ContentWatcher(resolver, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {

                @Override
                protected void onData(Cursor cursor) {
                    // Row 0 is the newest by SORT_ORDER, and its DATE_ADDED becomes the next last
                    // id even when that row is then skipped.
                    int index = 0;
                    List<ImageInfo> futureList = new ArrayList<>();
                    while(cursor.moveToNext()) {
                        ImageInfo item = buildAudioItem(cursor, uri);
                        if(index == 0) {
                            cursorLoader.setLastId(item.getTimestamp());
                        }
                        index++;
                        if(item.getPath().endsWith("avi")) {
                            continue;
                        }
                        futureList.add(item);
                    }
                    // Nothing is reported when every new row was filtered out.
                    if(!futureList.isEmpty()) {
                        prependAudioList(futureList);
                        sortAudioList();
                        if(callback != null) {
                            callback.onResult(audioList);
                        }
                    }

                    cursor.close();
                }

                @Override
                protected void onChanged() {
                    // Sorting again is needed because a removal can leave a section-end flag on
                    // the wrong item.
                    if(removeMissingFiles() > 0 && callback != null) {
                        sortAudioList();
                        callback.onResult(audioList);
                    }
                }
            };

            // A null projection requests every column, and the selection keeps only rows whose
            // DATE_ADDED exceeds the bound given as its argument.
            cursorLoader.setQuery(null, MediaStore.Audio.AudioColumns.DATE_ADDED + ">?", SORT_ORDER);
        }

        // Each call replaces the list, and the watcher's later updates act on whichever list the
        // field holds.
        this.audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, SORT_ORDER);
        }
        catch(SecurityException e) {
            e.printStackTrace();
        }
        if(cursor != null) {
            while(cursor.moveToNext()) {
                ImageInfo item = buildAudioItem(cursor, uri);
                if(item.getPath().endsWith("avi")) {
                    continue;
                }

                audioList.add(item);
                // Only the first kept row sets the last id, so a leading row whose path ends in
                // "avi" is passed over here.
                if(audioList.size() == 1) {
                    cursorLoader.setLastId(audioList.get(0).getTimestamp());
                }
            }

            sortAudioList();

            cursor.close();
        }

        return audioList;
    }

    /**
     * Every field is read by column name, so getColumnIndexOrThrow throws if the cursor lacks a
     * column. A null or empty display name becomes "Empty".
     */
    private ImageInfo buildAudioItem(Cursor cursor, Uri uri) {
        int index = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA);
        String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
        String bundlePath = cursor.getString(index);
        long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));

        if(TextUtils.isEmpty(name)) {
            name = "Empty";
        }

        ImageInfo item = new ImageInfo();
        item.setMediaUri(Uri.withAppendedPath(uri, cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID))));
        item.setDisplayName(name);
        item.setTimestamp(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED)));
        item.setPath(bundlePath);
        item.setDuration(duration);
        item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE)));

        // Section letter: first letter of the converted name, or "#" if it is not A-Z
        String firstCharacter = PinyinHelper.getInstance().toPinyin(name).substring(0, 1).toUpperCase();
        // For example, a converted name starting with "m" yields section "M", while one starting
        // with a digit yields "#".
        if(firstCharacter.matches("[A-Z]")) {
            item.setName(firstCharacter.toUpperCase());
        }
        else {
            item.setName("#");
        }

        // The MIME type is stored through setThumbnailPath.
        item.setThumbnailPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.MIME_TYPE)));

        return item;
    }

    /**
     * New rows go to the front, but sortAudioList always runs right after, so the final order
     * comes from the comparator.
     */
    private void prependAudioList(List<ImageInfo> audioList) {
        this.audioList.addAll(0, audioList);
    }

    private void sortAudioList() {
        Collections.sort(audioList, comparator);
        markSectionEnds(audioList);
    }

    /**
     * After a removal the next item shifts into slot i, so i and size step back to recheck that
     * slot. For example, paths [a, b(missing), c] remove b at i=1, then c is checked at i=1, and 1
     * is returned.
     */
    private int removeMissingFiles() {
        int removeCount = 0;
        int size = audioList.size();
        for(int i = 0; i < size; i++) {
            ImageInfo item = audioList.get(i);
            File file = new File(item.getPath());
            if(!file.exists()) {
                removeCount++;
                audioList.remove(i);
                i--;
                size--;
            }
        }

        return removeCount;
    }

    // Marks the last item of each section (items sharing the same section letter)
    private void markSectionEnds(List<ImageInfo> list) {
        if(list.isEmpty()) {
            return;
        }
        // Each flag is cleared, and the item just before each change of letter is set. For
        // example, letters A, A, B, # flag indexes 1 and 2, and the last item stays unflagged.
        String name = list.get(0).getName();
        list.get(0).setSelected(false);
        for(int i = 1, length = list.size(); i < length; i++) {
            ImageInfo item = list.get(i);
            item.setSelected(false);
            if(!item.getName().equals(name)) {
                list.get(i - 1).setSelected(true);
                name = item.getName();
            }
        }
    }

    // Sorts by section letter, "#" last, then by display name
    private static class AudioComparator implements Comparator<ImageInfo> {

        @Override
        public int compare(ImageInfo image1, ImageInfo image2) {
            // Items in "#" sort after every lettered item. Two lettered items, or two "#" items,
            // compare by letter and then by display name using the case-sensitive
            // String.compareTo, so "Zoo" precedes "apple".
            if(isSectionHeader(image1) && !isSectionHeader(image2)) {
                return 1;
            }
            else if(!isSectionHeader(image1) && isSectionHeader(image2)) {
                return -1;
            }
            else {
                int result = image1.getName().compareTo(image2.getName());
                if(result == 0) {
                    result = image1.getDisplayName().compareTo(image2.getDisplayName());
                }

                return result;
            }
        }

    }

    private static boolean isSectionHeader(ImageInfo item) {
        return "#".equals(item.getName());
    }
}
