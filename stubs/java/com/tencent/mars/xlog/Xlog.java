/*
 * Stand-in for Tencent mars-xlog's Xlog (not served): the log implementation handed to Log.setLogImp.
 * It appends plain text lines to <logDir>/<prefix>_yyyyMMdd.xlog and drops files older than the max alive time.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Unlike mars-xlog, whose native appender writes compressed binary files that must be decoded
 * before reading, this stub writes each line as readable text through a Java FileWriter.
 */
public class Xlog {
    private long maxAliveSeconds = 10L * 24 * 60 * 60;
    private String logDir;
    private String prefix;
    private String day;
    private Writer writer;

    public void setMaxAliveTime(long pid, long aliveSeconds) {
        if (aliveSeconds > 0) {
            maxAliveSeconds = aliveSeconds;
        }
    }

    synchronized void open(String logDir, String prefix) {
        this.logDir = logDir;
        this.prefix = prefix;
        File[] old = new File(logDir).listFiles();
        long oldest = System.currentTimeMillis() - maxAliveSeconds * 1000;
        if (old != null) {
            for (File f : old) {
                if (f.getName().endsWith(".xlog") && f.lastModified() < oldest) {
                    f.delete();
                }
            }
        }
    }

    synchronized void write(char level, String tag, String msg) {
        if (logDir == null) {
            return;
        }
        Date now = new Date();
        try {
            String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
            if (writer == null || !today.equals(day)) {
                close();
                new File(logDir).mkdirs();
                writer = new FileWriter(new File(logDir, prefix + "_" + today + ".xlog"), true);
                day = today;
            }
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                    + " " + Character.toUpperCase(level) + "/" + tag + ": " + msg + "\n");
            writer.flush();
        } catch (IOException ignored) {
            close();
        }
    }

    synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
