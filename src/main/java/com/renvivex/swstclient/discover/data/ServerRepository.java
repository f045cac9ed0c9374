/*
 * Singleton that runs Server table operations off the main thread with RxJava. Each public method
 * wraps one DAO call in an Observable of a single item. It subscribes on the io scheduler and
 * observes on the main thread, so loads deliver their results to callbacks on the main thread.
 * Saves and removals are fire and forget: the caller gets no result and no completion signal. The
 * first getInstance call also builds the database singleton.
 */
package com.renvivex.swstclient.discover.data;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * * Description: 服务器数据库操作
 */
public class ServerRepository {

    private ServerDao serverDao;

    private static volatile ServerRepository instance;

    private ServerRepository() {
        serverDao = ServerDatabase.getInstance().serverDao();
    }

    /**
     * Same double-checked locking as the database: the volatile instance and the second check
     * under the lock keep a single repository even when threads race.
     */
    public static ServerRepository getInstance() {
        if (instance == null) {
            synchronized (ServerRepository.class) {
                if (instance == null) {
                    instance = new ServerRepository();
                }
            }
        }
        return instance;
    }

    public interface ServerCallback {
        void onServerLoaded(ServerInfo serverInfo);
    }

    public interface ServerListCallback {
        void onServersLoaded(List<ServerInfo> serverList);
    }

    /**
     * The delete runs on an io thread as a side effect of the single true item; nothing is
     * delivered back to the caller.
     */
    public void removeServer(String uuid) {
        //noinspection ResultOfMethodCallIgnored
        Observable
                .just(true)
                .doOnNext(it -> removeServerInternal(uuid, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    @SuppressLint("CheckResult")
    public void loadServers(final ServerListCallback callback) {
        // getAll runs on io, and the list reaches the callback on the main thread; it is empty
        // when no servers are stored.
        Observable
                .just(true)
                .map(this::getAllServersInternal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> notifyListCallback(callback, it));
    }

    @SuppressLint("CheckResult")
    public void loadServer(String uuid, ServerCallback callback) {
        // findByUuid returns null when nothing matches, and RxJava 2 does not let map emit null,
        // so that case arrives as an error. The error consumer reports null, as it does for a
        // failed query. Example: an unknown uuid leads to onServerLoaded(null).
        Observable
                .just(true)
                .map(it -> findServerInternal(uuid, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> notifyServerCallback(callback, it),
                        e -> notifyServerCallback(callback, null));
    }

    /**
     * The DAO inserts with replace, so saving a ServerInfo whose uuid already exists overwrites
     * that row.
     */
    public void saveServer(final ServerInfo serverInfo) {
        //noinspection ResultOfMethodCallIgnored
        Observable
                .just(true)
                .doOnNext(it -> saveServerInternal(serverInfo, it))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * The Boolean is the item from just(true) and goes unused; the same holds for the other
     * internal helpers.
     */
    private List getAllServersInternal(Boolean it) throws Exception {
        return serverDao.getAll();
    }

    private void saveServerInternal(ServerInfo serverInfo, Boolean it) throws Exception {
        serverDao.insert(serverInfo);
    }

    private void removeServerInternal(String uuid, Boolean it) throws Exception {
        serverDao.deleteByUuid(uuid);
    }

    private ServerInfo findServerInternal(String uuid, Boolean it) throws Exception {
        return serverDao.findByUuid(uuid);
    }

    /**
     * A null callback is skipped, so a caller can pass null to discard the result.
     */
    private static void notifyListCallback(ServerListCallback callback, List it) throws Exception {
        if (callback != null) {
            callback.onServersLoaded(it);
        }
    }

    private static void notifyServerCallback(ServerCallback callback, ServerInfo it) throws Exception {
        if (callback != null) {
            callback.onServerLoaded(it);
        }
    }
}
