/*
 * Scans the external MediaStore image table on a background thread and groups the rows into an
 * Album: one "all" album plus one album per bucket or folder. queryAlbums is the entry point. It
 * checks READ_EXTERNAL_STORAGE, sets the loading flag and starts a thread that runs loadAlbums.
 * loadAlbums clears the shared set, runs queryMediaStore, passes the result to the listener and
 * then clears the flag. The singleton keeps one Album instance that every load empties and
 * refills, so each listener receives the same object.
 */
package com.renvivex.swstclient.module.photo.util;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContentResolverCompat;
import androidx.core.content.ContextCompat;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.Photo;

import java.io.File;

/**
 * @Description 相册工具类
 */
public class AlbumUtil {

    /**
     * Sorting by file path in ascending order decides which valid row comes first, and that row
     * becomes the cover of the "all" album.
     */
    private static final String SORT_ORDER = MediaStore.Images.Media.DATA + " asc";

    /**
     * These are the columns queryMediaStore reads; the bucket column is looked up with
     * getColumnIndex, which returns -1 when it is missing.
     */
    private static String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed instance.
     */
    private static volatile AlbumUtil instance;

    /**
     * Blocks overlapping scans: it is set on the caller's thread before the worker starts and
     * reset in loadAlbums' finally block.
     */
    private boolean loading = false;
    private Uri contentUri;
    private Album albums;

    private AlbumUtil() {
        // Uses the "external" volume; the same uri is the base that per-image uris are built on
        // with withAppendedId.
        contentUri = MediaStore.Images.Media.getContentUri("external");
        albums = new Album();
    }

    public static AlbumUtil getInstance() {
        if (instance == null) {
            synchronized (AlbumUtil.class) {
                if (instance == null) {
                    instance = new AlbumUtil();
                }
            }
        }
        return instance;
    }

    private void loadAlbums(Context context, AlbumListener listener) {
        try {
            // Clears first so a repeated load does not add the same photos again.
            albums.clear();
            queryMediaStore(context);
            if (listener != null) {
                // The listener is called on the worker thread, not the main thread.
                listener.onAlbumsLoaded(albums);
            }
        } finally {
            // Reset in finally so that an exception during the query does not block all later
            // queryAlbums calls.
            loading = false;
        }
    }

    private void queryMediaStore(Context context) {
        // The query has no selection, so it returns every image row. On a null cursor nothing is
        // added, and the listener gets an empty Album.
        Cursor cursor = ContentResolverCompat.query(context.getContentResolver(), contentUri, PROJECTION, null, null, SORT_ORDER, null);
        if (cursor != null) {
            String allName = context.getString(R.string.album_all);
            int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE));
                long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                // Skips rows with no path or mime type, and files under 10 bytes.
                if (TextUtils.isEmpty(path) || TextUtils.isEmpty(mimeType) || size < 10) {
                    continue;
                }
                File file = new File(path);
                // Skips rows whose file is gone or is a directory.
                if (!file.isFile()) {
                    continue;
                }
                if (TextUtils.isEmpty(fileName)) {
                    continue;
                }
                Uri imageUri = ContentUris.withAppendedId(contentUri, id);
                Photo photo = new Photo(fileName, path, size, imageUri, mimeType, dateTaken);
                // the first photo becomes the cover of the album holding all photos
                if (albums.isEmpty()) {
                    albums.addAlbumItem(allName, "", path, imageUri);
                }
                // Every kept photo goes into the "all" album before it goes into its folder album.
                albums.getAlbumItem(allName).addPhoto(photo);
                String albumName;
                String folderPath;
                // With this projection the bucket column is at index 6, so this branch runs
                // whenever the provider reports it; folderPath then holds the bucket name, not a
                // filesystem path.
                if (bucketDisplayNameIndex > 0) {
                    albumName = cursor.getString(bucketDisplayNameIndex);
                    folderPath = albumName;
                } else {
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        // A path with no parent directory is skipped here, after the photo has
                        // already been added to the "all" album.
                        continue;
                    }
                    folderPath = parentFile.getAbsolutePath();
                    albumName = ByteUtil.getFolderName(folderPath);
                }
                albums.addAlbumItem(albumName, folderPath, path, imageUri);
                albums.getAlbumItem(albumName).addPhoto(photo);
            }
            // When no usable image is found, a single empty "all" album with no cover is added, so
            // listeners still get one entry.
            if (albums.isEmpty()) {
                albums.addAlbumItem(allName, "", "", null);
            }
            cursor.close();
        }
    }

    /**
     * Empties the shared album set; a later queryAlbums call rebuilds it.
     */
    public synchronized void clear() {
        albums.clear();
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void queryAlbums(AlbumListener listener) {
        XlogManager.debug("AlbumUtil", "QUERY album");
        // Returns at once, without a callback, while a scan is still running, so this caller hears
        // nothing.
        if (loading) {
            return;
        }
        // Uses the application context, so the worker thread does not hold on to an activity.
        Context context = ServiceLocator.app().getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loading = true;
            new Thread(() -> loadAlbums(context, listener)).start();
        } else {
            // Without the permission, onLoadFailed runs at once on the caller's thread.
            if (listener != null) {
                listener.onLoadFailed();
            }
        }
    }

    public interface AlbumListener {
        void onLoadFailed();

        void onAlbumsLoaded(Album folder);
    }
}
