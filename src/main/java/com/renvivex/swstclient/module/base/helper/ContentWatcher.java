/*
 * Watches a content URI and fetches rows newer than a remembered ID, all on its own HandlerThread.
 * When the resolver reports a change, ChangeObserver runs the configured query on that thread,
 * passing lastId as the last selection argument. If rows come back, they go to onData. If none
 * come back, a single poll is scheduled a second later and calls onChanged. Because both the
 * observer and PollHandler run on the same looper, pollPending is only touched from that thread.
 * stop() ends the watch for good, since the thread is only created in the constructor.
 */
package com.renvivex.swstclient.module.base.helper;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public abstract class ContentWatcher {

    private static final String TAG = "b";

    private static final int MSG_POLL = 291;
    private static final int POLL_INTERVAL_MS = 1000;
    private ContentResolver resolver;
    private Uri uri;
    
    private HandlerThread thread;
    private Handler handler;
    
    private ContentObserver observer;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;
    private long lastId; // 作为查询参数的起始 ID

    private boolean pollPending;
    
    public ContentWatcher(ContentResolver resolver, Uri uri) {
        this.resolver = resolver;
        this.uri = uri;
        
        // The thread is started and the observer registered as soon as the object is built.
        // Callers should call setQuery before the first change arrives.
        thread = new HandlerThread(TAG + "_" + uri);
        thread.start();
        handler = new PollHandler(thread.getLooper());
        observer = new ChangeObserver(handler);

        // notifyForDescendants is false, so only changes reported for this exact URI trigger a
        // query.
        resolver.registerContentObserver(uri, false, observer);
    }

    public void stop() {
        resolver.unregisterContentObserver(observer);
        thread.quit();
    }

    public void setQuery(String[] projection, String selection, String sortOrder) {
        this.projection = projection;
        this.selection = selection;
        this.sortOrder = sortOrder;
    }

    public void setSelectionArgs(String[] args) {
        this.selectionArgs = args;
    }
    
    public void setLastId(long id) {
        // Stores the next ID to ask for. setLastId(41) makes the query argument "42".
        this.lastId = id + 1;
    }

    protected abstract void onChanged();

    protected abstract void onData(Cursor cursor);

    private class ChangeObserver extends ContentObserver {

        public ChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);

            Cursor cursor;

            // 以 lastId 作为查询参数
            if (selectionArgs == null) {
                // With no selectionArgs, selection must hold exactly one placeholder, and it
                // receives lastId.
                cursor = resolver.query(uri, projection, selection, new String[] { "" + lastId }, sortOrder);
            } else {
                // 改新的 lastId
                selectionArgs[selectionArgs.length - 1] = "" + lastId;
                cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
            }

            if (cursor != null && cursor.getCount() != 0) {
                // The cursor is not closed here, so onData owns it and must close it.
                onData(cursor);
            } else {
                // Flag-guarded so repeated empty results queue only one pending poll at a time.
                if (!pollPending) {
                    pollPending = true;
                    handler.sendEmptyMessageDelayed(MSG_POLL, POLL_INTERVAL_MS);
                }

                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private class PollHandler extends Handler {

        PollHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POLL:
                    pollPending = false;
                    onChanged();
                    break;
            }
        }
    }
}
