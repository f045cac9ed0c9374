/*
 * Checks a remote app-info service for a newer build and announces it on the action bus.
 * setAutoUpdate starts a request unless one is already in flight. The shared checkCallback clears
 * the in-flight flag, then either compares the result with the local version or, when retries are
 * enabled, schedules another attempt with a doubling delay. checkUpdate is a one-shot check with
 * retries off that can substitute a version string for the local one. init hands the application
 * context to the SDK singleton.
 */
package com.renvivex.swstclient.update;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.libmyousdk.UpdateAgent;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.BuildInfo;
import com.renvivex.swstclient.module.base.api.IUpdater;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.UpdateLogic;
import com.renvivex.swstclient.module.base.util.AppVersionUtil;

import listener.UpdateCallback;

/**
 * ARouter builds this class from the route path when IUpdater is requested through it.
 */
@Route(path = "/main/updater")
public class Updater implements IUpdater {

    private static final String TAG = "Fun-Update";
    /**
     * Caps the failed-retry chain. The first request plus five retries make six attempts in total.
     */
    private static int MAX_RETRY_COUNT = 5;
    private UpdateAgent playSdk = UpdateAgent.getInstance();
    // 检查更新失败是否再次尝试check更新
    private boolean retryOnFailed = false;
    // 是否检查更新中
    private volatile boolean checkingUpdate = false;
    // 当前重试的次数
    private int currentRetryTime = 0;
    // 当check更新失败时的重试定时器
    private Handler retryHandler = new Handler();

    /**
     * When non-empty, it replaces the build's version in compareWithLocalVersion. Only checkUpdate
     * sets it, and it stays in effect for later checks too.
     */
    private String debugVersion = null;

    /**
     * play后台请求回调
     */
    private UpdateCallback checkCallback = new UpdateCallback() {
        @Override
        public void onFailure(int errorCode) {
            XlogManager.debug(TAG, "check update failed for errorCode: " + errorCode);
            // Cleared before scheduling. retryCheck sets it again when the delayed request goes
            // out, so it is false during the delay itself.
            checkingUpdate = false;
            scheduleRetry();
        }

        @Override
        public void onSuccess(PlayAppInfo appInfo) {
            checkingUpdate = false;
            XlogManager.debug(TAG, "check update result: " + appInfo);
            // A null or empty result is treated the same as a network failure.
            if (appInfo == null || appInfo.isEmpty()) {
                scheduleRetry();
            } else {
                // Success ends the chain, so a later failure starts again from a 1 s delay.
                currentRetryTime = 0;
                compareWithLocalVersion(appInfo);
            }
        }
    };

    /**
     * 比较更新结果与本地版本，给出是否需要更新的结论
     *
     * @param appInfo 版本信息
     */
    private void compareWithLocalVersion(PlayAppInfo appInfo) {
        String localVersion = BuildInfo.VERSION_NAME;
        XlogManager.debug(TAG, "compareVerWithLocal localVersion: " + localVersion
                + " localDebugVersion: " + debugVersion);
        if (!TextUtils.isEmpty(debugVersion)) {
            localVersion = debugVersion;
        }
        // Only a positive comparison posts the dialog action. An equal or older remote version
        // posts nothing.
        if (AppVersionUtil.compareVersions(appInfo.getAppVersion(), localVersion) > 0) {
            XlogManager.debug(TAG, "has new version, post ACTION_SHOW_NEW_VERSION_DIALOG");
            ActionBus.getInstance().postEvent(new UpdateLogic("UpdateLogic.action_show_update_dialog", appInfo));
        }
    }

    /**
     * Increments before requesting, so the callback's scheduleRetry sees how many retries have
     * been made.
     */
    private void retryCheck() {
        currentRetryTime++;
        XlogManager.debug(TAG, "retry check play app info");
        playSdk.checkPlayApp("com.renvivex.infocus.client", checkCallback);
        checkingUpdate = true;
    }

    private void scheduleRetry() {
        XlogManager.debug(TAG, "retry check play app info retryOnFailed: " + retryOnFailed + " currentRetryTime: " + currentRetryTime);
        if (retryOnFailed) {
            // Trace: failures at counts 0 through 4 schedule retries after 1, 2, 4, 8 and 16 s.
            // The failure seen at count 5 resets the counter and stops without posting.
            if (currentRetryTime == MAX_RETRY_COUNT) {
                currentRetryTime = 0;
            } else {
                // The delay in seconds is 2^currentRetryTime, taken before retryCheck
                // increments it: 1, 2, 4, 8, then 16.
                retryHandler.postDelayed(() -> retryCheck(), 1000L * (long) Math.pow(2, currentRetryTime));
            }
        }
    }

    @Override
    public void setAutoUpdate(boolean shouldRetry) {
        XlogManager.debug(TAG, "checkUpdate retryOnFailed: " + shouldRetry + " isCheckingUpdate: " + checkingUpdate);
        // A second call while a request is pending is ignored, including its shouldRetry value.
        if (checkingUpdate) {
            return;
        }
        // The retry preference is replaced only when a new request actually starts.
        this.retryOnFailed = shouldRetry;
        playSdk.checkPlayApp("com.renvivex.infocus.client", checkCallback);
        checkingUpdate = true;
    }

    @Override
    public void init(Context ctx) {
        playSdk.init((Application) ctx.getApplicationContext(), false, false);
    }

    @Override
    public void checkUpdate(String debugVersion) {
        this.debugVersion = debugVersion;
        // Always disables retries, so a failed check here is not retried.
        setAutoUpdate(false);
    }
}
