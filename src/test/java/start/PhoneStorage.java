package start;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The phone's media store in the tests: a content provider at MediaStore's authority that lists the
 * files a test adds to a collection (images, video, audio, files), opens them, and takes the files
 * the app inserts (downloads, pictures) for writing. The files live in a folder of the test's.
 */
public class PhoneStorage extends ContentProvider {
    private static final Map<String, List<ContentValues>> collections = new HashMap<>();
    private static final Map<String, ContentValues> items = new HashMap<>();
    private static File folder;
    private static long nextId;

    /** Puts this store in place of MediaStore's; its files go into the given folder. */
    public static void install(File dir) {
        collections.clear();
        items.clear();
        folder = dir;
        nextId = 1;
        Robolectric.setupContentProvider(PhoneStorage.class, MediaStore.AUTHORITY);
    }

    /**
     * Adds a file with the given bytes to a collection, with more columns as name, value pairs;
     * returns its content Uri.
     */
    public static Uri add(Uri collection, String name, String mimeType, byte[] data, Object... columns) throws IOException {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        row.put(MediaStore.MediaColumns.SIZE, data.length);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        for (int i = 0; i < columns.length; i += 2) {
            row.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        Uri uri = store(collection, row);
        Files.write(file(uri).toPath(), data);
        return uri;
    }

    /** The file behind a content Uri of this store. */
    public static File file(Uri uri) {
        ContentValues row = items.get(uri.toString());
        return row == null ? null : new File(row.getAsString(MediaStore.MediaColumns.DATA));
    }

    /** The rows of a collection, oldest first. */
    public static List<ContentValues> rows(Uri collection) {
        List<ContentValues> rows = collections.get(collection.toString());
        return rows == null ? new ArrayList<>() : rows;
    }

    private static Uri store(Uri collection, ContentValues values) {
        long id = nextId++;
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, id);
        File dir = new File(folder, String.valueOf(id));
        dir.mkdirs();
        row.put(MediaStore.MediaColumns.DATA, new File(dir, row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        Uri uri = Uri.withAppendedPath(collection, String.valueOf(id));
        collections.computeIfAbsent(collection.toString(), key -> new ArrayList<>()).add(row);
        items.put(uri.toString(), row);
        // the resolver opens the file itself (a ParcelFileDescriptor needs more of the JDK than it opens)
        File file = file(uri);
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (FileNotFoundException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.registerOutputStreamSupplier(uri, () -> {
            try {
                return new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                // left to the resolver, which asks this provider and is refused as on a phone
                return null;
            }
        });
        return uri;
    }

    /** Bytes of a PNG image of the given size, different for each seed. */
    public static byte[] png(int width, int height, int seed) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
        Random random = new Random(seed);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, random.nextInt());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Random bytes, different for each seed. */
    public static byte[] bytes(int length, int seed) {
        byte[] data = new byte[length];
        new Random(seed).nextBytes(data);
        return data;
    }

    /** "length md5" of the bytes, as the receiver stand-in logs them. */
    public static String digest(byte[] data) {
        try {
            return data.length + " " + String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Lists a collection; queries for rows newer than a given one find none. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        List<ContentValues> rows = selection == null ? rows(uri) : new ArrayList<>();
        Set<String> columns = new LinkedHashSet<>();
        if (projection != null) {
            columns.addAll(Arrays.asList(projection));
        } else {
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            for (String column : columns) {
                builder.add(row.get(column));
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        ContentValues row = items.get(uri.toString());
        return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return store(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
