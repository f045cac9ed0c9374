/*
 * Writes byte buffers to a new file in the given directory, named from the current time to the
 * second with an .aac suffix. The constructor opens the stream once, and writeBytes appends each
 * buffer and flushes it. writeSpsPps splits one buffer at its last start code and writes the two
 * halves in order through writeBytes. If opening fails, the stream stays null and every later
 * write returns without effect.
 */
package com.renvivex.swstclient.module.screen;

import android.util.Log;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.ByteUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AacFileWriter {
    private static final String TAG = "FileWriter";
    private static final String START_CODE = "00000001";
    /**
     * Names resolve only to the second, so two writers created in the same second in one directory
     * get the same path, and the later one deletes the earlier file.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
    private FileOutputStream outputStream;

    public AacFileWriter(String dir) {
        super();
        String path = dir + '/' + DATE_FORMAT.format(new Date()) + ".aac";
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        try {
            outputStream = this.openFile(f);
        } catch (IOException e) {
            android.util.Log.e(TAG, "initFile error", e);
        }
    }

    /**
     * Rejects an existing directory or unwritable file and creates any missing parent folders; a
     * failed mkdirs raises IOException, which the constructor only logs.
     */
    private FileOutputStream openFile(File file) throws IOException {
        if (file.exists()) {
            if (file.isDirectory()) {
                throw new IOException("File '" + file + "' exists but is a directory");
            }

            if (!file.canWrite()) {
                throw new IOException("File '" + file + "' cannot be written to");
            }
        } else {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("File '" + file + "' could not be created");
            }
        }
        return new FileOutputStream(file);
    }

    public void writeBytes(byte[] packetBuffer, int length) {
        if (outputStream == null) {
            return;
        }
        try {
            // length must not exceed the array size; write errors are logged and swallowed, so
            // callers get no failure signal.
            outputStream.write(packetBuffer, 0, length);
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "writeToFile error", e);
        }
    }

    public void writeSpsPps(byte[] spspps, int length) {
        byte[] spspps2 = new byte[length];
        System.arraycopy(spspps, 0, spspps2, 0, length);
        String str = ByteUtil.bytesToHexString(spspps2);
        // The PPS starts at the last start code, everything before it is the SPS
        int second = str.lastIndexOf(START_CODE);
        String sps = str.substring(0, second);
        String pps = str.substring(second);
        byte[] spsData = ByteUtil.hexStringToBytes(sps);
        byte[] ppsData = ByteUtil.hexStringToBytes(pps);
        this.writeBytes(spsData, spsData.length);
        this.writeBytes(ppsData, ppsData.length);
        XlogManager.debug(TAG, "write sps & pps package: " + spsData.length + ", " + ppsData.length);
    }
}
