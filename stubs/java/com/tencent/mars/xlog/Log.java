/*
 * Stand-in for Tencent mars-xlog's Log (not served): the static front that XlogManager calls. Lines go to the
 * Xlog set with setLogImp, once appenderOpen has named the log dir; with the console open they go to logcat too.
 */
package com.tencent.mars.xlog;

public class Log {
    private static Xlog logImp;
    private static boolean consoleOpen;
    private static int level;

    public static void setLogImp(Xlog imp) {
        logImp = imp;
    }

    public static void setConsoleLogOpen(boolean open) {
        consoleOpen = open;
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String prefix, int cacheDays) {
        Log.level = level;
        if (logImp != null) {
            logImp.open(logDir, prefix);
        }
    }

    public static void appenderFlush() {
    }

    public static void v(String tag, String msg) {
        print(0, 'v', tag, msg);
    }

    public static void d(String tag, String msg) {
        print(1, 'd', tag, msg);
    }

    public static void i(String tag, String msg) {
        print(2, 'i', tag, msg);
    }

    public static void w(String tag, String msg) {
        print(3, 'w', tag, msg);
    }

    public static void e(String tag, String msg) {
        print(4, 'e', tag, msg);
    }

    private static void print(int priority, char c, String tag, String msg) {
        if (priority < level) {
            return;
        }
        if (consoleOpen) {
            android.util.Log.println(android.util.Log.VERBOSE + priority, tag, msg);
        }
        if (logImp != null) {
            logImp.write(c, tag, msg);
        }
    }
}
