/*
 * Keeps one Entry per task id in a concurrent map: its DownloadInfo, the caller's callback and the
 * current DownloadTask. The id comes from the URL and path, so one pair always maps to one task. A
 * new pair is added and queued; a known pair gets the new callback and is either reported complete
 * or queued again. enqueue marks a task waiting and hands it to a single daemon thread. pause,
 * resume and delete change the state that the queued job and the Entry's listener methods check.
 * init passes the app's files directory to StorageUtils.
 */
package com.renvivex.downloader;

import android.app.Application;

import com.renvivex.downloader.utils.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.download.DownloadTask;
import app.download.model.DownloadInfo;
import download.DownloadCallback;
import download.TaskState;

/**
 * The downloader: ranged HTTP downloads by task id, one at a time on its own thread, that can be
 * paused, resumed from where they stopped, and deleted. Callbacks come on that thread.
 */
public class DownloadManager {
    /**
     * These are the values a DownloadInfo's state holds here. WAIT means queued but not yet
     * running.
     */
    public static final int STATUS_WAIT = 100;
    public static final int STATUS_COMPLETED = 101;
    public static final int STATUS_DOWNLOADING = 102;
    public static final int STATUS_PAUSED = 103;
    public static final int STATUS_FAILED = 104;

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Keyed by the id from idOf. It is read and changed both from callers' threads and from the
     * downloader thread.
     */
    private final Map<String, Entry> tasks = new ConcurrentHashMap<>();
    /**
     * A single thread, so queued tasks run strictly one after another. It is a daemon thread, so
     * it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Downloader");
        thread.setDaemon(true);
        return thread;
    });

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        StorageUtils.setDirectory(application.getFilesDir());
    }

    public TaskBuilder newTask(String url) {
        return new TaskBuilder(url);
    }

    /**
     * Id of the task for this URL and path, null when there is none.
     */
    public String findTaskId(String url, String path) {
        String id = idOf(url, path);
        // Recomputes the id, so it finds only pairs that start registered and delete has not
        // removed.
        return tasks.containsKey(id) ? id : null;
    }

    public void pause(String id) {
        Entry entry = tasks.get(id);
        if (entry == null) {
            return;
        }
        int state = entry.info.getState();
        // A waiting task is paused at once and told here. Its queued job then sees a state other
        // than WAIT and never runs. Tasks that are completed, paused or failed are left as they
        // are.
        if (state == STATUS_WAIT) {
            entry.info.setState(STATUS_PAUSED);
            entry.callback.onPause(id);
        } else if (state == STATUS_DOWNLOADING) {
            // The running task stops at its next read and reports through onFinished.
            entry.info.setState(STATUS_PAUSED);
        }
    }

    /**
     * Goes on from the bytes already saved.
     */
    public void resume(String id) {
        Entry entry = tasks.get(id);
        // Only paused or failed tasks are queued again. enqueue builds a new DownloadTask on the
        // same DownloadInfo, which keeps the downloaded length.
        if (entry != null && (entry.info.getState() == STATUS_PAUSED || entry.info.getState() == STATUS_FAILED)) {
            enqueue(entry);
        }
    }

    /**
     * Stops the task, forgets it and deletes its file.
     */
    public void delete(String id) {
        // Removed from the map first, so findTaskId and getStatus stop seeing it. Setting PAUSED
        // then makes a still-queued job skip running.
        Entry entry = tasks.remove(id);
        if (entry == null) {
            return;
        }
        entry.task.cancel();
        entry.info.setState(STATUS_PAUSED);
        new File(entry.info.getSavePath()).delete();
        entry.callback.onCancel(id);
    }

    public long getDownloadedSize(String id) {
        Entry entry = tasks.get(id);
        // An unknown id gives 0, the same as a task that has saved no bytes.
        return entry == null ? 0 : entry.info.getDownloadedLength();
    }

    /**
     * One of the STATUS_ values, -1 for an unknown id.
     */
    public int getStatus(String id) {
        Entry entry = tasks.get(id);
        return entry == null ? -1 : entry.info.getState();
    }

    private static String idOf(String url, String path) {
        // A name-based UUID, the same for the same pair on every run. The newline keeps the URL
        // "a" with path "bc" apart from URL "ab" with path "c".
        return UUID.nameUUIDFromBytes((url + "\n" + path).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private String start(String url, String path, DownloadCallback callback) {
        String id = idOf(url, path);
        Entry entry = tasks.get(id);
        if (entry == null) {
            entry = new Entry(new DownloadInfo(id, url, path), callback);
            tasks.put(id, entry);
            enqueue(entry);
        } else {
            // Later events go only to this newest callback; the previous callback hears nothing
            // more.
            entry.callback = callback;
            int state = entry.info.getState();
            // A completed task is reported at once on the caller's thread, with no download. For a
            // waiting or running task, only the callback is swapped.
            if (state == STATUS_COMPLETED) {
                callback.onComplete(id, path);
            } else if (state == STATUS_PAUSED || state == STATUS_FAILED) {
                enqueue(entry);
            }
        }
        return id;
    }

    private void enqueue(Entry entry) {
        // Set before the job is submitted, so the job runs unless pause or delete changes the
        // state in between.
        entry.info.setState(STATUS_WAIT);
        DownloadTask task = new DownloadTask(entry.info, entry);
        entry.task = task;
        // Called on the thread that called enqueue, not on the downloader thread.
        entry.callback.onWait(entry.info.getId());
        executor.execute(() -> {
            // Paused or deleted while waiting.
            if (entry.task == task && entry.info.getState() == STATUS_WAIT) {
                task.run();
            }
        });
    }

    /**
     * A task and who hears of it; turns the task's events into callbacks by id.
     */
    private static class Entry implements DownloadTask.DownloadListener {
        /**
         * Entry is the listener each of its DownloadTasks reports to.
         */
        final DownloadInfo info;
        /**
         * volatile because start can swap it from a caller thread while the downloader thread is
         * calling it.
         */
        volatile DownloadCallback callback;
        volatile DownloadTask task;

        Entry(DownloadInfo info, DownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void onProgress(DownloadInfo task) {
            callback.onProgress(task.getId(), task.getDownloadedLength(), task.getTotalLength());
        }

        @Override
        public void onStart(DownloadInfo task) {
            callback.onStart(task.getId(), task.getDownloadedLength());
        }

        @Override
        public void onComplete(DownloadInfo task) {
            callback.onComplete(task.getId(), task.getSavePath());
        }

        @Override
        public void onError(DownloadInfo task, TaskState reason) {
            // Marked FAILED so that resume and start will queue it again.
            task.setState(STATUS_FAILED);
            callback.onError(task.getId(), reason.getCode(), reason.getStatus().name());
        }

        /**
         * The transfer begins once the size is known.
         */
        @Override
        public void onConnecting(DownloadInfo task) {
            onStart(task);
        }

        @Override
        public void onFinished(DownloadInfo task) {
            // In any state other than PAUSED or DOWNLOADING, such as COMPLETED, no callback is
            // made here.
            if (task.getState() == STATUS_PAUSED) {
                callback.onPause(task.getId());
            } else if (task.getState() == STATUS_DOWNLOADING) {
                // The stream ended before every byte came.
                task.setState(STATUS_FAILED);
                callback.onError(task.getId(), -1, "incomplete");
            }
        }
    }

    /**
     * build() passes on path and callback as set, or null if the setter was never called.
     */
    public class TaskBuilder {
        private final String url;
        private String path;
        private DownloadCallback callback;

        TaskBuilder(String url) {
            this.url = url;
        }

        public TaskBuilder setPath(String path) {
            this.path = path;
            return this;
        }

        public TaskBuilder setCallback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        public Request build() {
            return new Request(url, path, callback);
        }
    }

    public class Request {
        private final String url;
        private final String path;
        private final DownloadCallback callback;

        Request(String url, String path, DownloadCallback callback) {
            this.url = url;
            this.path = path;
            this.callback = callback;
        }

        /**
         * Starts (or goes on with) the download of url to path; returns its task id.
         */
        public String start() {
            // Runs the enclosing manager's start, which either creates a new task or reuses the
            // existing one.
            return DownloadManager.this.start(url, path, callback);
        }
    }
}
