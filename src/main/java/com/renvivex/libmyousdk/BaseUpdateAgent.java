/*
 * Base for an update agent: it checks for an update through a request supplied by a subclass,
 * fetches play-app info, tracks download tasks and exposes reporting calls as Observables. Both
 * check methods test network availability first, then run the request on the io scheduler and
 * deliver the result on the Android main thread. An update check stores the returned policy id in
 * PreferenceUtil when an update exists and clears it otherwise. Every download shares one
 * DownloadCallback that finds the caller's DownloadListener in the callbacks map by the task id
 * that start() returned.
 */
package com.renvivex.libmyousdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.renvivex.downloader.DownloadManager;
import com.renvivex.libmyousdk.api.ApiManager;
import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.utils.NetworkUtil;
import com.renvivex.libmyousdk.utils.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import download.DownloadCallback;
import listener.DownloadListener;
import listener.UpdateCallback;
import listener.UpdateListener;

public abstract class BaseUpdateAgent {


    /**
     * Task id to listener; downloadUpdate adds entries, and only cancel or completion removes
     * them, so start, progress, pause and error events leave the listener registered.
     */
    private Map<String, DownloadListener> callbacks = new HashMap<>();

    /**
     * Single callback handed to every download task; an event whose id has no entry in callbacks
     * is dropped without notice.
     */
    private DownloadCallback downloadCallback = new DownloadCallback() {
        @Override
        public void onWait(String id) {
        }

        @Override
        public void onError(String id, int errorCode, String errorMsg) {
            DownloadListener callback = callbacks.get(id);
            if (callback != null) {
                callback.onError(errorCode, errorMsg);
            }
        }

        @Override
        public void onProgress(String id, long offset, long totalLength) {
            DownloadListener callback = callbacks.get(id);
            if (callback != null) {
                callback.onProgress(offset, totalLength);
            }
        }

        @Override
        public void onCancel(String id) {
            // remove rather than get: cancel ends the task, so its listener is released here.
            DownloadListener callback = callbacks.remove(id);
            if (callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onPause(String id) {
            DownloadListener callback = callbacks.get(id);
            if (callback != null) {
                callback.onPause();
            }
        }

        @Override
        public void onStart(String id, long currentSize) {
            DownloadListener callback = callbacks.get(id);
            if (callback != null) {
                callback.onStart(currentSize);
            }
        }

        @Override
        public void onComplete(String id, String path) {
            // Completion also releases the listener, passing it the finished file path.
            DownloadListener callback = callbacks.remove(id);
            if (callback != null) {
                callback.onComplete(path);
            }
        }
    };

    /**
     * CheckResult is suppressed because the Disposable from subscribe is discarded, so a started
     * check cannot be cancelled.
     */
    @SuppressLint("CheckResult")
    public void checkPlayApp(String serialNo,UpdateCallback updateCallback) {
        // check network is okay
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            // Code 1 means no network; notifyPlayError reports any request error as code 2.
            updateCallback.onFailure(1);
            return;
        }
        // check play app update
        UpdateRepository
                .getInstance()
                .fetchPlayAppInfo(serialNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (playAppInfo) ->
                                notifyPlayApp(updateCallback, playAppInfo)
                        , error -> notifyPlayError(updateCallback, error)
                );
    }

    /**
     * @param currentVersion    应用当前的版本号
     * @param updateListener    更新结果监听器
     */
    public void checkUpdate(String currentVersion, UpdateListener updateListener, String deviceMac) {
        // Uses the app key held by AppConfig and an empty customer tag.
        checkUpdateWithParams(currentVersion, updateListener, deviceMac, AppConfig.getInstance().getAppKey(), "");
    }

    @SuppressLint("CheckResult")
    public void checkUpdateWithParams(String currentVersion, UpdateListener updateListener, String deviceMac, String appKey, String customerTag) {
        // check network is okay
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            // Result codes: 3 no network, 1 update available, 0 no update, 2 request error. The
            // network test runs before argument validation, so an offline call returns 3 even when
            // the arguments are empty.
            updateListener.onUpdateResult(3, null);
            return;
        }

        // Each failed check throws IllegalArgumentException synchronously through throwError,
        // before any request is created.
        if (TextUtils.isEmpty(appKey)) {
            throwError("AppKey is null, you need call MYouConfig.setAppKey(String appKey)");
        }

        if (TextUtils.isEmpty(currentVersion)) {
            throwError("currentVersion is null");
        }

        if (updateListener == null) {
            throwError("updateListener is null");
        }

        if (TextUtils.isEmpty(deviceMac)) {
            throwError("deviceMac is empty");
        }

        // check rom update
        createUpdateObservable(currentVersion, updateListener, deviceMac, appKey, customerTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<IUpdateInfo>() {
                    @Override
                    public void accept(IUpdateInfo updateInfo) {
                        // The saved policy id is read back by UpdateAgent.createUpdateObservable
                        // on the next check; once cleared, the next request goes out without one.
                        if (updateInfo.isHasUpdate()) {
                            PreferenceUtil.getInstance().savePolicyId(updateInfo.getPolicyId());
                            updateListener.onUpdateResult(1, updateInfo);
                        } else {
                            PreferenceUtil.getInstance().clearPolicyId();
                            updateListener.onUpdateResult(0, null);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the request or from mapping its response ends up here and
                        // is reported as code 2.
                        Log.e("UpdateAgent", "accept: ", throwable);
                        updateListener.onUpdateResult(2, null);
                    }
                });
    }

    /**
     * 创建 Observable
     *
     * @param currentVersion 应用当前的版本号
     * @param updateListener 更新结果监听器
     */
    protected abstract Observable<? extends IUpdateInfo> createUpdateObservable(String currentVersion, UpdateListener updateListener, String deviceMac, String appKey, String customerTag);

    private static void notifyPlayApp(final UpdateCallback updateCallback, final PlayAppInfo playAppInfo) throws Exception {
        // Runs on the main thread because checkPlayApp observes on AndroidSchedulers.mainThread().
        updateCallback.onSuccess(playAppInfo);
    }

    private static void notifyPlayError(final UpdateCallback updateCallback, Throwable throwable) throws Exception {
        updateCallback.onFailure(2);
    }

    private void throwError(String errorMsg) {
        throw new IllegalArgumentException(errorMsg);
    }

    /**
     * @param serialNo 设备的 sn 号
     */
    public Observable<Boolean> updateDeviceInfo(String appKey, String deviceId, String serialNo) {
        // Only subscribeOn is applied, so the caller must subscribe and choose its own observing
        // scheduler.
        return UpdateRepository.getInstance().reportAccount(appKey, deviceId, serialNo).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setStringFlag(String flag, Boolean value) {
        return UpdateRepository.getInstance().reportCheck(flag, value).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setStringNumber(String number, Double value) {
        return UpdateRepository.getInstance().reportTraffic(number, value).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setStringOption(String string, Boolean flag) {
        return UpdateRepository.getInstance().reportUpgrade(string, flag).subscribeOn(Schedulers.io());
    }

    public Observable<Boolean> setStringToggle(String string, Boolean flag) {
        // Goes straight to ApiManager, whose setStringToggle emits true without a request, unlike
        // the three methods above that use UpdateRepository.
        return ApiManager.getInstance().setStringToggle(string, flag).subscribeOn(Schedulers.io());
    }

    /**
     * 实际使用等于 AppConfig.getInstance().setAppKey(String appKey)
     *
     * @param appKey appKey
     */
    public void setAppKey(String appKey) {
        AppConfig.getInstance().setAppKey(appKey);
    }

    /**
     * 通过 AppConfig.AppConfigBuilder 初始化配置
     */
    public void init(Application application, boolean userMyouDomain, boolean debug) {
        // Settings take effect through build(); init sets no app key, and checkUpdate throws when
        // AppConfig's key is empty, so setAppKey or initWithAppKey must supply one first.
        new AppConfig.AppConfigBuilder()
                .setApplication(application)
                .setUseMyouDomain(userMyouDomain)
                .setDebugMode(debug)
                .build();
    }

    public void initWithAppKey(Application application, boolean userMyouDomain, boolean debug,String appKey) {
        new AppConfig.AppConfigBuilder()
                .setApplication(application)
                .setUseMyouDomain(userMyouDomain)
                .setDebugMode(debug)
                .setAppKey(appKey)
                .build();
    }

    public String downloadUpdate(IUpdateInfo updateInfo, String path, DownloadListener callback) {
        // The listener is stored only after start() returns the id; the other download methods
        // find the task again by the same download URL and path rather than by this id.
        String taskId = DownloadManager.getInstance()
                .newTask(updateInfo.getDownloadUrl())
                .setPath(path)
                .setCallback(downloadCallback)
                .build()
                .start();
        callbacks.put(taskId, callback);
        return taskId;
    }

    public void pauseDownload(AppUpdateInfo appUpdateInfo, String path) {
        // When no task matches the URL and path, pause, resume and delete do nothing.
        String taskId = DownloadManager.getInstance().findTaskId(appUpdateInfo.getDownloadUrl(), path);
        if (taskId != null) {
            DownloadManager.getInstance().pause(taskId);
        }
    }

    public void resumeDownload(AppUpdateInfo appUpdateInfo, String path) {
        String taskId = DownloadManager.getInstance().findTaskId(appUpdateInfo.getDownloadUrl(), path);
        if (taskId != null) {
            DownloadManager.getInstance().resume(taskId);
        }
    }

    public long getDownloadedSize(AppUpdateInfo appUpdateInfo, String path) {
        String taskId = DownloadManager.getInstance().findTaskId(appUpdateInfo.getDownloadUrl(), path);
        if (taskId != null) {
            return DownloadManager.getInstance().getDownloadedSize(taskId);
        }
        // Returns 0 when no task matches the URL and path.
        return 0;
    }

    public void deleteDownloaded(AppUpdateInfo appUpdateInfo, String path) {
        String taskId = DownloadManager.getInstance().findTaskId(appUpdateInfo.getDownloadUrl(), path);
        if (taskId != null) {
            DownloadManager.getInstance().delete(taskId);
        }
    }

    public boolean isDownloaded(AppUpdateInfo appUpdateInfo, String path) {
        String taskId = DownloadManager.getInstance().findTaskId(appUpdateInfo.getDownloadUrl(), path);
        // True only when a task exists for the URL and path and DownloadManager reports status 101
        // for it.
        return taskId != null && DownloadManager.getInstance().getStatus(taskId) == 101;
    }
}
