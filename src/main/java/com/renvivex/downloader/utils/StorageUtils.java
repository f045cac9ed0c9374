package com.renvivex.downloader.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtils {
    private static volatile File directory;

    private StorageUtils() {
    }

    /**
     * Where downloads are kept; DownloadManager.init sets the app's files dir.
     */
    public static void setDirectory(File dir) {
        directory = dir;
    }

    /**
     * Free bytes on the storage holding the downloads.
     */
    public static long getAvailableSpace() {
        File dir = directory != null ? directory : Environment.getDataDirectory();
        return dir.getUsableSpace();
    }
}
