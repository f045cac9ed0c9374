/*
 * Lazily starts one shared background-priority HandlerThread and hands out that thread and a
 * Handler bound to its looper, both created on the first call to either getter.
 */
package com.renvivex.sdk;

import android.os.Handler;
import android.os.HandlerThread;

final class EventBusThread extends HandlerThread {
    private EventBusThread() {
        super("opensdk.eventbus.bg", android.os.Process.THREAD_PRIORITY_BACKGROUND);
    }

    private static EventBusThread instance = null;
    private static Handler handler;

    /**
     * Callers must hold the class lock, and both getters take it, so only one thread and handler
     * are ever created.
     */
    private static void ensureStarted() {
        if (instance == null) {
            instance = new EventBusThread();
            instance.start();
            handler = new Handler(instance.getLooper());
        }
    }

    public static EventBusThread getInstance() {
        synchronized (EventBusThread.class) {
            ensureStarted();
            return instance;
        }
    }

    public static Handler getHandler() {
        synchronized (EventBusThread.class) {
            ensureStarted();
            return handler;
        }
    }
}
