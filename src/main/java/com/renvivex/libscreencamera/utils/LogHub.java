/*
 * Static fan-out of log lines to registered listeners, called in the order they were added; with
 * no listeners print does nothing.
 */
package com.renvivex.libscreencamera.utils;

import java.util.ArrayList;
import java.util.List;

public class LogHub {
    private static List<LogListener> listeners;

    public static void print(String tag, String holder) {
        if (listeners != null && listeners.size()!=0)
            for (LogListener listener : listeners) {
                listener.onLog(tag, holder);
            }
    }

    /**
     * The list is created lazily, and a listener added twice is called twice.
     */
    public static void addListener(LogListener listener) {
        if(listeners==null)
            listeners=new ArrayList<>();
        listeners.add(listener);
    }

    public static interface LogListener {
        public void onLog(String tag, String holder);
    }

    /**
     * Nulling the list means the next addListener starts a fresh one.
     */
    public static void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
        listeners = null;
    }

    public static void removeListener(LogListener listener) {
        if(listeners != null)
            listeners.remove(listener);
    }

}
