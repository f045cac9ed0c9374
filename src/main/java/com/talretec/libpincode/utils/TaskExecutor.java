/*
 * Both doInBackground and onPostExecute run on the same pool thread, one after the other, so the
 * result is never delivered on the main thread.
 */
package com.talretec.libpincode.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background tasks on a shared pool; anything a task throws, errors included, goes to its onError.
 */
public class TaskExecutor {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static <T> void execute(final BackgroundTask<T> task) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.onPostExecute(task.doInBackground());
                } catch (Throwable t) {
                    task.onError(t);
                }
            }
        });
    }

    public static abstract class BackgroundTask<T> {
        public abstract T doInBackground();

        public abstract void onPostExecute(T result);

        public void onError(Throwable t) {
            t.printStackTrace();
        }
    }
}
