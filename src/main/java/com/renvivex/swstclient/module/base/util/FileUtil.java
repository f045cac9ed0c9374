package com.renvivex.swstclient.module.base.util;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Locale;

public final class FileUtil {

    private static final String TAG = "FileUtil";
    private static final int BUFFER_SIZE = 256 * 1024;

    private FileUtil() {
    }

    public interface ProgressCallback {
        /** Bytes copied so far. */
        void onProgress(long progress);

        void onComplete(String outputPath);

        void onError(Throwable t);
    }

    /**
     * Copies the content behind uri into path on the calling thread. Returns false if the copy
     * failed; a partial file may then be left behind.
     */
    public static boolean copyUriToFile(Uri uri, String path) {
        try {
            copy(uri, path, null);
            return true;
        } catch (IOException e) {
            XlogManager.error(TAG, "copyUriToFile failed: " + e);
            return false;
        }
    }

    /**
     * Like copyUriToFile, reporting progress after each buffer and the outcome to callback.
     */
    public static void copyUriToFileWithCallback(Uri uri, String path, ProgressCallback callback) {
        try {
            copy(uri, path, callback);
            callback.onComplete(path);
        } catch (IOException e) {
            callback.onError(e);
        }
    }

    private static void copy(Uri uri, String path, ProgressCallback callback) throws IOException {
        InputStream in = ServiceLocator.app().getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        try (InputStream input = in; OutputStream output = new FileOutputStream(path)) {
            byte[] buffer = new byte[BUFFER_SIZE];
            long copied = 0;
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
                copied += read;
                if (callback != null) {
                    callback.onProgress(copied);
                }
            }
        }
    }

    /**
     * Size in B, KB, MB or GB (steps of 1024) with one decimal above bytes: 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.getDefault(), "%.1f %s", value, units[unit]);
    }

    /**
     * MD5 of the file's content in lower-case hex, or "" if the file cannot be read.
     */
    public static String getFileMd5(File file) {
        try (InputStream input = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            while ((read = input.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return ByteUtil.bytesToHexString(digest.digest());
        } catch (Exception e) {
            XlogManager.error(TAG, "getFileMd5 failed: " + e);
            return "";
        }
    }

    /**
     * Where a received file named name is saved under Download/relativeDir: a MediaStore Uri from
     * Android Q on (null if the insert fails), a file path before.
     */
    public static Object insertDownloadUri(String name, String relativeDir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_DOWNLOADS, name,
                    relativeDir);
        }
        return publicPath(Environment.DIRECTORY_DOWNLOADS, name, relativeDir);
    }

    /**
     * Same as insertDownloadUri, for an image under Pictures/relativeDir.
     */
    public static Object insertImageUri(String name, String relativeDir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Environment.DIRECTORY_PICTURES, name,
                    relativeDir);
        }
        return publicPath(Environment.DIRECTORY_PICTURES, name, relativeDir);
    }

    private static Uri insert(Uri collection, String topDir, String name, String relativeDir) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, topDir + File.separator + relativeDir);
        String extension = MimeTypeMap.getFileExtensionFromUrl(name);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        if (mimeType != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        }
        return ServiceLocator.app().getContext().getContentResolver().insert(collection, values);
    }

    @SuppressWarnings("deprecation")
    private static String publicPath(String topDir, String name, String relativeDir) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(topDir), relativeDir);
        return new File(dir, name).getAbsolutePath();
    }
}
