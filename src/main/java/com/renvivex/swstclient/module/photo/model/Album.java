package com.renvivex.swstclient.module.photo.model;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums found in the media store, in the order they were added. The first one holds all
 * photos.
 */
public class Album {

    public final List<AlbumItem> items = new ArrayList<>();

    /**
     * The same list as items, read as the list of photo folders.
     */
    public final List<AlbumItem> folders = items;

    public AlbumItem getItem(int index) {
        return items.get(index);
    }

    public void clear() {
        items.clear();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * Adds an album unless one of that name exists already; the first photo seen gives its cover.
     */
    public void addAlbumItem(String name, String folderPath, String coverImagePath, Uri coverImageUri) {
        if (getAlbumItem(name) == null) {
            items.add(new AlbumItem(name, folderPath, coverImagePath, coverImageUri));
        }
    }

    /**
     * Returns null when no album has that name.
     */
    public AlbumItem getAlbumItem(String name) {
        for (AlbumItem item : items) {
            if (TextUtils.equals(item.name, name)) {
                return item;
            }
        }
        return null;
    }
}
