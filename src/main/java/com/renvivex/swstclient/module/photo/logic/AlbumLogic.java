/*
 * Loads the device album on a private background thread and answers photo-list requests over the
 * ActionBus. Incoming PhotoAction requests become handler messages. Loading stores the album and
 * posts ALBUM_LOADED, and selecting a folder posts its photos as FIND_PHOTO_LIST_RESPONSE. A
 * selection that arrives before any album has loaded is parked in pendingIndex and replayed once
 * loading succeeds. A content observer reloads the album when the content at AlbumUtil's URI
 * changes, and dispose unregisters it and stops the thread.
 */
package com.renvivex.swstclient.module.photo.logic;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.services.ServiceLocator;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.photo.action.PhotoAction;
import com.renvivex.swstclient.module.photo.model.Album;
import com.renvivex.swstclient.module.photo.model.Photo;
import com.renvivex.swstclient.module.photo.util.AlbumUtil;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class AlbumLogic implements Component {

    /**
     * Message what codes for the handler; load and reload are handled the same way.
     */
    private static final int MSG_LOAD_ALBUM = 291;
    private static final int MSG_SELECT_PHOTO = 292;
    private static final int MSG_RELOAD_ALBUM = 293;

    private HandlerThread handlerThread;

    private Handler handler;

    private Disposable subscription;

    private ContentObserver observer;

    private Album album;

    /**
     * Folder index waiting for the album to load; -1 means none is waiting.
     */
    private int pendingIndex = -1;

    public AlbumLogic() {
        init();
        handlerThread = new HandlerThread(AlbumLogic.class + "_" + hashCode());
        handlerThread.start();
        // Bound to the background looper, so every message, and the observer's onChange below,
        // runs on that thread rather than the main one.
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_SELECT_PHOTO:
                        notifyPhotoSelected(msg.arg1);
                        break;
                    case MSG_LOAD_ALBUM:
                    case MSG_RELOAD_ALBUM:
                        AlbumUtil.getInstance().queryAlbums(new AlbumUtil.AlbumListener() {
                            @Override
                            public void onAlbumsLoaded(Album loadedAlbum) {
                                album = loadedAlbum;
                                notifyAlbumState(1, loadedAlbum);
                                // a selection requested before the album was ready is replayed now
                                if(pendingIndex != -1){
                                    notifyPhotoSelected(pendingIndex);
                                    pendingIndex = -1;
                                }
                            }

                            @Override
                            public void onLoadFailed() {
                                notifyAlbumState(2, null);
                            }
                        });
                        break;
                }
            }
        };

        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                XlogManager.debug("AlbumRepository", "onChange");
                // Folder 0 is queued so that, once the reload finishes, the first folder's photos
                // are posted again.
                pendingIndex = 0;
                scheduleReload();
            }
        };
        ServiceLocator.app().getContext().getContentResolver().registerContentObserver(
                AlbumUtil.getInstance().getContentUri(),
                false, observer);
    }

    private void requestAlbum() {
        Message msg = Message.obtain();
        msg.what = MSG_LOAD_ALBUM;
        handler.sendMessage(msg);
    }

    private void notifyPhotoSelected(int which) {
        // With no album yet, the index is remembered and replayed by onAlbumsLoaded; a later
        // request made before loading overwrites an earlier one.
        if (album == null) {
            pendingIndex = which;
            return;
        }
        List<Photo> photoList = new ArrayList<>();
        // An index past the last folder yields an empty list; for example, with 3 folders, which=3
        // posts no photos but still carries code 3.
        if (album.folders.size() > which) {
            photoList.addAll(album.folders.get(which).photos);
        }
        PhotoAction photoAction = new PhotoAction(PhotoAction.FIND_PHOTO_LIST_RESPONSE);
        photoAction.setExtra(photoList);
        photoAction.setCode(which);
        ActionBus.getInstance().postEvent(photoAction);
    }

    private void sendDelayedSelect(int which, long delay) {
        Message msg = Message.obtain();
        msg.what = MSG_SELECT_PHOTO;
        msg.arg1 = which;
        handler.sendMessageDelayed(msg, delay);
    }

    private void onAction(PhotoAction action) throws Exception {
        if(PhotoAction.FIND_ALBUM_NAME_LIST.equals(action.getName())){
            requestAlbum();
        } else if (PhotoAction.FIND_PHOTO_LIST.equals(action.getName())) {
            // A delay of 0 still goes through the handler queue, so the selection runs on the
            // background thread after any load message already queued.
            sendDelayedSelect(action.getCode(), 0);
        } else if (PhotoAction.LOAD_ALBUM.equals(action.getName())) {
            scheduleReload();
        }
    }

    private void scheduleReload() {
        Message msg = Message.obtain();
        msg.what = MSG_RELOAD_ALBUM;
        handler.sendMessage(msg);
    }

    private void notifyAlbumState(int state, Album album) {
        PhotoAction action = new PhotoAction(PhotoAction.ALBUM_LOADED);
        // State 1 is a successful load and 2 a failure; the album is attached as extra only on
        // success.
        action.setCode(state);
        if (album != null) {
            action.setExtra(album);
        }
        ActionBus.getInstance().postEvent(action);
    }

    @Override
    public void dispose() {
        ServiceLocator.app().getContext().getContentResolver().unregisterContentObserver(observer);
        // Quitting the looper drops messages still queued, so pending loads or selections are
        // discarded.
        handlerThread.quit();
        if(subscription != null && !subscription.isDisposed()){
            subscription.dispose();
        }
        subscription = null;
    }

    @Override
    public void init() {
        // One subscription covers the three request names; onAction dispatches by name.
        subscription = ActionBus.observeSingleAction(
                PhotoAction.class,
                PhotoAction.FIND_ALBUM_NAME_LIST,
                PhotoAction.FIND_PHOTO_LIST,
                PhotoAction.LOAD_ALBUM)
            .subscribe(this::onAction);
    }
}
