package com.renvivex.swstclient.module.base.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Keeps the copies that are made for sharing from growing without bound.
 */
public final class FileCacheUtils {

    /** Photo and document copies kept besides the one in use. */
    public static final int maxCacheFiles = 20;

    /** Media copies are large, so only a few are kept. */
    public static final int minCacheFiles = 3;

    private static final FileCacheUtils INSTANCE = new FileCacheUtils();

    private FileCacheUtils() {
    }

    public static FileCacheUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Deletes the least recently modified files of dir beyond maxFiles. keepFile (matched by name)
     * is never deleted or counted; subfolders are left alone.
     */
    public void checkAndDeleteCacheFiles(File dir, int maxFiles, File keepFile) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        List<File> cached = new ArrayList<>();
        for (File file : files) {
            if (file.isFile() && (keepFile == null || !file.getName().equals(keepFile.getName()))) {
                cached.add(file);
            }
        }
        if (cached.size() <= maxFiles) {
            return;
        }
        Collections.sort(cached, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : cached.subList(maxFiles, cached.size())) {
            file.delete();
        }
    }
}
