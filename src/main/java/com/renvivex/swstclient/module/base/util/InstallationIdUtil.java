/*
 * Gives the app a random UUID that is written once to a file in its internal files directory. The
 * file is then read back and cached in a static field, so later calls and launches return the same
 * value.
 */
package com.renvivex.swstclient.module.base.util;

import android.content.Context;

import com.renvivex.log.loglib.XlogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationIdUtil {
    private static final String TAG = "UUIDUtil";

    private InstallationIdUtil() {
    }

    private static String id;
    private static final String INSTALLATION_FILE_NAME = "INSTALLTION";

    /**
     * Synchronized so only one thread can create the file; if writing or reading fails the error
     * is logged, id stays null, and the next call tries again.
     */
    public synchronized static String getId(Context context) {
        if (id == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists()) {
                    writeRandomUuid(installation);
                }
                id = readFile(installation);
            } catch (Exception e) {
                XlogManager.error(TAG, "getId", e);
            }
        }
        return id;
    }

    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Bytes are decoded with the platform default charset, the same one writeRandomUuid used
        // to encode them.
        return new String(bytes);
    }

    private static void writeRandomUuid(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        try {
            String id = UUID.randomUUID().toString();
            out.write(id.getBytes());
        } finally {
            out.close();
        }
    }
}
