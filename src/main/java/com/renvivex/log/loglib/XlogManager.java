/*
 * Wraps the Mars xlog logger behind static methods. init stores the application context, picks a
 * log directory, configures xlog to write files with the prefix "share" there and flushes every 5
 * seconds; the level methods all funnel through println. zipAllLogs and zipTodayLogs gather files
 * from that directory into a flat zip inside it and return its path. The static context, logDir
 * and initialized flag are shared by all of them, so the zip methods return null until init has
 * set logDir.
 */
package com.renvivex.log.loglib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class XlogManager {
    /**
     * Mirrored into xlog's console switch by init and setConsoleOpen.
     */
    private static boolean consoleOpen = false;
    /**
     * Ends with a separator; stays null if init never ran or the directory lookup threw.
     */
    private static String logDir;
    private static Context context;
    /**
     * Used to compare calendar days and to date the all-logs zip name; fileDateFormat below reads
     * the day out of file names.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyyMMdd");
    private static Timer flushTimer = new Timer();
    private static boolean initialized = false;

    static {
        // Runs on first use of the class; a missing library makes class initialization fail with
        // UnsatisfiedLinkError.
        System.loadLibrary("c++_shared");
        System.loadLibrary("marsxlog");
    }

    private XlogManager() {
    }

    public static void warn(String tag, String holder, Throwable e) {
        println('w',tag,holder,e);
    }

    /**
     * SimpleDateFormat.parse reads from the start of the text and ignores what follows, so a
     * trailing .xlog does not stop the day being read.
     */
    private static Date parseDate(String name) {
        try {
            // The day follows the prefix, as in share_yyyyMMdd.xlog. An unparsable name yields the
            // current time, so it counts as today.
            return fileDateFormat.parse(name.substring(name.indexOf('_') + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Date();
    }

    /**
     * Null when the directory is missing; only direct entries are listed.
     */
    private static File[] listLogFiles(FilenameFilter filenameFilter) {
        File logDirFile = new File(logDir);
        if (!logDirFile.exists()) {
            return null;
        }
        return logDirFile.listFiles(filenameFilter);
    }

    private static File[] listTodayFiles() {
        final Date today = new Date();
        return listLogFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Compares formatted days, so only the calendar day matters. Names without a
                // date pass too.
                return dateFormat.format(today).equals(dateFormat.format(parseDate(name)));
            }
        });
    }

    public static File[] listXlogFiles() {
        return listLogFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".xlog");
            }
        });
    }

    /**
     * The zip is named from the app label with spaces removed plus the current day, any old copy
     * is deleted, and null comes back when there are no .xlog files; the .zip suffix keeps the
     * output out of its own input.
     */
    public static String zipAllLogs() throws Exception {
        if (logDir == null)
            return null;
        // context is non-null here because init sets it before initLogDir can set logDir.
        ApplicationInfo info = context.getApplicationInfo();
        int labelRes = info.labelRes;
        String appName;
        if (labelRes == 0) {
            appName = info.nonLocalizedLabel.toString();
        } else {
            appName = context.getString(labelRes);
        }
        appName=removeSpaces(appName);
        File zipFile = new File(logDir, appName +"-"+ dateFormat.format(new Date()) + ".zip");
        String zipPath = zipFile.getAbsolutePath();
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File[] files = listXlogFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // Entries are named by file name only, so the zip is flat.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        for (File file2 : files) {
            XlogManager.addToZip(file2.getParent() + File.separator, file2.getName(), out);
        }
        out.finish();
        out.close();
        return zipPath;
    }

    /**
     * Splits on single spaces and rejoins, so "My App" becomes "MyApp"; runs of spaces give empty
     * parts that add nothing.
     */
    private static String removeSpaces(String appName) {
        String result=appName;
        if(appName.contains(" ")){
            String[] names=appName.split(" ");
            StringBuilder builder=new StringBuilder();
            for(String part:names){
                builder.append(part);
            }
            result=builder.toString();
        }
        return result;
    }

    /**
     * zipPath is a base name: ".zip" is appended, the file goes into logDir and the absolute path
     * is returned. A null or empty base name, or no files for today, gives null.
     */
    public static String zipTodayLogs(String zipPath) throws Exception {
        if (logDir == null||TextUtils.isEmpty(zipPath))
            return null;

        File zipFile = new File(logDir, zipPath + ".zip");
        zipPath = zipFile.getAbsolutePath();
        if (zipFile.exists()) {
            zipFile.delete();
        }
        File[] files = listTodayFiles();
        if (files == null||files.length==0) {
            return null;
        }
        // Files are listed before this stream creates the zip, so the output is never packed into
        // itself.
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        for (File file2 : files) {
            addToZip(file2.getParent() + File.separator, file2.getName(), out);
        }
        out.finish();
        out.close();
        return zipPath;
    }

    // Adds a file, or a directory recursively, to the zip stream.
    private static void addToZip(String pathes, String fileName, ZipOutputStream zos) throws Exception {

        if (zos == null) {
            return;
        }
        File file = new File(pathes + fileName);
        // Copies in 4 KB chunks; the input is closed in finally even if writing fails.
        if (file.isFile()) {
            ZipEntry ze = new ZipEntry(fileName);
            FileInputStream in = new FileInputStream(file);
            try {
                zos.putNextEntry(ze);
                byte b[] = new byte[4096];
                int length = 0;
                while ((length = in.read(b)) != -1) {
                    zos.write(b, 0, length);
                }
                zos.closeEntry();
            } finally {
                in.close();
            }
        } else {
            // Children are named fileName/child, so the directory structure below fileName is kept
            // in the zip.
            String fileList[] = file.list();
            // An empty directory still gets its own entry.
            if (fileList.length <= 0) {
                ZipEntry ze = new ZipEntry(fileName + File.separator);
                zos.putNextEntry(ze);
                zos.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                addToZip(pathes, fileName + File.separator + fileList[i], zos);
            }

        }
    }

    private static void zipFile(String logFilePath,String zipPath) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        File file = new File(logFilePath);
        XlogManager.addToZip(file.getParent() + File.separator, file.getName(), out);
        out.finish();
        out.close();
    }

    public static void logAssert(String tag, String msg) {
        println('a',tag,msg,null);
    }

    public static void logAssert(String tag, String msg, Throwable tr) {
        println('a',tag,msg,tr);
    }

    public static void debug(String tag, String msg) {
        println('d',tag,msg,null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println('d',tag,msg,tr);
    }

    public static void error(String tag, String msg) {
        println('e',tag,msg,null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        println('e',tag,msg,tr);
    }

    public static void info(String tag, String msg) {
        println('i',tag,msg,null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        println('i',tag,msg,tr);
    }

    /**
     * duration is the maximum alive time in days, and runtimeLog is passed as true.
     */
    public static void init(@NonNull Context context, boolean consoleLog, int duration){
        init(context,consoleLog,true,duration);
    }

    @Deprecated
    public static void init(@NonNull Context context,boolean consoleLog,boolean runtimeLog,int maxaliveTime) {
        if (initialized) {
            debug("Flog","init has finished, no need to init again");
            return;
        }
        XlogManager.context = context.getApplicationContext();
        initLogDir();
        consoleOpen = consoleLog;
        String cacheDir = XlogManager.context.getFilesDir() + "/xlog";
        Xlog log = new Xlog();
        // Days become seconds, so 7 days gives 7*24*60*60 = 604800.
        log.setMaxAliveTime(0L,maxaliveTime*24*60*60);
        Log.setLogImp(log);
        Log.setConsoleLogOpen(consoleOpen);
        Log.appenderOpen(0, 1, cacheDir, logDir, "share", 0);
        TimerTask flushTask = new TimerTask() {
            @Override
            public void run() {
                Log.appenderFlush();
            }
        };
        // First flush after 1 s, then every 5 s on the timer's own thread.
        flushTimer.schedule(flushTask, 1000, 5000);
        initialized = true;
    }

    /**
     * Uses the external "log" files directory when storage is mounted, else a log folder under the
     * cache directory. Any exception, including a null from getExternalFilesDir, is printed and
     * leaves logDir unchanged.
     */
    private static void initLogDir() {
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                logDir = context.getExternalFilesDir("log").getPath() + File.separator;
            } else {
                logDir = context.getCacheDir() + File.separator + "log" + File.separator;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isConsoleOpen() {
        return consoleOpen;
    }

    /**
     * A throwable is appended as its stack trace on a new line. Level 'a' from logAssert has no
     * branch, so it is written through Log.e with an "unknown level: a" prefix, as is any other
     * unmatched level.
     */
    private static void println(char level, String tag, String msg, Throwable ex) {
        if (ex != null) {
            msg += "\n" + android.util.Log.getStackTraceString(ex);
        }

        if ('e' == level) {
            Log.e(tag,msg);
        }else if ('w' == level) {
            Log.w(tag,msg);
        }else if ('d' == level) {
            Log.d(tag,msg);
        }else if ('i' == level) {
            Log.i(tag,msg);
        }else if ('v' == level) {
            Log.v(tag,msg);
        }else {
            Log.e(tag, "unknown level: " + level + " msg: " + msg);
        }
    }

    public static void setConsoleOpen(boolean consoleOpen) {
        XlogManager.consoleOpen = consoleOpen;
        Log.setConsoleLogOpen(consoleOpen);
    }

    public static void verbose(String tag, String msg) {
        println('v',tag,msg,(Throwable)null);
    }

    public static void verbose(String tag, String msg, Throwable tr) {
        println('v',tag,msg,tr);
    }

    public static void warn(String tag, String holder) {
        println('w',tag,holder,(Throwable)null);
    }
}
