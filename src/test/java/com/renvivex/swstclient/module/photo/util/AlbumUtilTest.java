/*
 * Checks how AlbumUtil groups media-store rows into an Album. A stub ContentProvider registered
 * under the "media" authority answers every query with a cursor the test keeps in a static field.
 * Six rows cover a kept photo, a missing file, a file under the size cutoff, a second bucket, a
 * repeated path and a null bucket. load grants storage read access, runs queryAlbums and blocks on
 * a latch until its listener reports success or failure.
 */
package com.renvivex.swstclient.module.photo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.photo.model.Album;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AlbumUtilTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The media store, answering with the rows a test sets. */
    public static class MediaStoreRows extends ContentProvider {
        /**
         * Static so the test can set it before Robolectric creates the provider; it is returned as
         * is for any uri, projection, selection or order.
         */
        static Cursor rows;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return rows; }
        /**
         * Only query matters here; the other operations answer null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void groupsKeptRowsIntoAllPhotosAndOneFolderPerBucketNamedOrNot() throws Exception {
        // Real empty files, so the existence check keeps a, b, c and d; "gone.jpg" is only a path
        // and is never created.
        String a = folder.newFile("a.jpg").getPath();
        String b = folder.newFile("b.jpg").getPath();
        String c = folder.newFile("c.png").getPath();
        String d = folder.newFile("d.png").getPath();
        MatrixCursor rows = new MatrixCursor(new String[]{Media._ID, Media.DATA, Media.DISPLAY_NAME,
                Media.DATE_MODIFIED, Media.MIME_TYPE, Media.SIZE, Media.BUCKET_DISPLAY_NAME});
        // Columns in order: id, path, display name, date modified, mime type, size and bucket.
        rows.addRow(new Object[]{1, a, "a.jpg", 10, "image/jpeg", 2000, "Camera"});
        rows.addRow(new Object[]{2, new File(folder.getRoot(), "gone.jpg").getPath(), "gone.jpg", 10, "image/jpeg", 2000, "Camera"});
        // Size 5 is under the cutoff, so this b row is dropped, while row 5 for the same path, at
        // 2000 bytes, is kept.
        rows.addRow(new Object[]{3, b, "b.jpg", 10, "image/jpeg", 5, "Camera"});
        rows.addRow(new Object[]{4, c, "c.png", 10, "image/png", 2000, "Screenshots"});
        rows.addRow(new Object[]{5, b, "b.jpg", 10, "image/jpeg", 2000, "Camera"});
        // a picture at the storage's root has no bucket name
        rows.addRow(new Object[]{6, d, "d.png", 10, "image/png", 2000, null});
        MediaStoreRows.rows = rows;
        // Registered under "media", the authority of the MediaStore image URIs that AlbumUtil
        // queries.
        Robolectric.setupContentProvider(MediaStoreRows.class, "media");

        Album album = load();

        Context context = RuntimeEnvironment.getApplication();
        // missing files and rows under 10 bytes are skipped; every kept photo is in "all" and its bucket
        assertEquals(4, album.folders.size());
        assertEquals(context.getString(R.string.album_all), album.getItem(0).name);
        // The cover of all photos is the path of the first kept row, a.
        assertEquals(a, album.getItem(0).coverImagePath);
        assertEquals(4, album.getItem(0).getPhotoCount());
        assertEquals("Camera", album.getItem(1).name);
        assertEquals(2, album.getAlbumItem("Camera").getPhotoCount());
        assertEquals(c, album.getAlbumItem("Screenshots").photos.get(0).getPath());
        // The unnamed bucket is looked up with a null name.
        assertEquals(d, album.getAlbumItem(null).photos.get(0).getPath());
    }

    private static Album load() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The reference carries the album out of a callback that may run on another thread, and
        // awaiting the latch makes the stored value visible here.
        AtomicReference<Album> loaded = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        AlbumUtil.getInstance().queryAlbums(new AlbumUtil.AlbumListener() {
            @Override
            public void onLoadFailed() {
                done.countDown();
            }

            @Override
            public void onAlbumsLoaded(Album album) {
                loaded.set(album);
                done.countDown();
            }
        });
        // On failure the latch still opens and null is returned, so the caller's first use of the
        // album fails.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return loaded.get();
    }
}
