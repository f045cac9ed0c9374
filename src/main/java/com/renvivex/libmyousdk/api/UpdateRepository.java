/*
 * Routes every update fetch and statistics report either to the local ApiManager or to a Retrofit
 * UpdateApi, depending on AppConfig's local-mode flag, which is checked on each call. The
 * singleton builds its UpdateApi once, in its constructor, from the base URL AppConfig yields at
 * that moment. AppConfig must therefore be built, and any custom URL set, before the first
 * getInstance call. Remote report calls pass through successTransformer, which turns each
 * ResponseInfo into true or false, while ApiManager supplies its Boolean Observables directly.
 */
package com.renvivex.libmyousdk.api;

import android.text.TextUtils;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;
import com.renvivex.libmyousdk.net.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import io.reactivex.functions.Function;

public class UpdateRepository {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private volatile static UpdateRepository sInstance;
    /**
     * Set only by initApi during construction, so later changes to AppConfig's URL settings never
     * reach it.
     */
    private UpdateApi api;

    private UpdateRepository() {
        initApi();
    }

    /**
     * 启用myou域名时使用myou域名，否则使用自定义地址，未配置时使用默认域名
     *
     * @return 获取BaseUrl
     */
    private String getBaseUrl() {
        String baseUrl = TextUtils.isEmpty(AppConfig.getInstance().getCustomUrl()) ? UpdateApi.IWBOTA_BASE_URL : AppConfig.getInstance().getCustomUrl();
        // The Myou domain flag wins: with it on, the result is MYOU_BASE_URL even if a custom URL
        // is set. With it off, a null or empty custom URL gives IWBOTA_BASE_URL, and any other
        // value is used as it is.
        return AppConfig.getInstance().isUseMyouDomain() ? UpdateApi.MYOU_BASE_URL : baseUrl;
    }

    public static UpdateRepository getInstance() {
        if (sInstance == null) {
            synchronized (UpdateRepository.class) {
                if (sInstance == null) {
                    sInstance = new UpdateRepository();
                }
            }
        }
        return sInstance;
    }

    private void initApi() {
        if (api == null) {
            api = RetrofitManager.getInstance().getService(getBaseUrl()).create(UpdateApi.class);
        }
    }

    public Observable<PlayAppInfo> fetchPlayAppInfo(String deviceMac) {
        return ApiManager.getInstance().checkInfo(deviceMac);
    }

    public Observable<AppUpdateInfo> getAppUpdate(String appKey, String versionCode, String deviceMac, String policyId) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().getAppUpdateInfo(appKey, versionCode, deviceMac, policyId);
        }
        // A null or empty policyId selects the four-parameter request, so no policyId query is
        // sent at all; the platform sent is APP_TYPE on both branches.
        if (TextUtils.isEmpty(policyId)) {
            return api.fetchAppUpdate(appKey, versionCode, UpdateApi.APP_TYPE, deviceMac);
        } else {
            return api.fetchAppUpdateWithPolicy(appKey, versionCode, UpdateApi.APP_TYPE, deviceMac, policyId);
        }
    }

    public Observable<ResourceUpdateInfo> getResourceUpdate(String appKey, String versionCode, String deviceMac, String resourceTag) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().getResourceUpdateInfo(appKey, versionCode, deviceMac, resourceTag);
        }
        // Unlike the app and ROM lookups there is no branch here: resourceTag always goes to the
        // single request form.
        return api.fetchResourceUpdate(appKey, versionCode, UpdateApi.IN_APP_UPDATE_TYPE, deviceMac, resourceTag);
    }

    public Observable<AppUpdateInfo> getRomUpdate(String appKey, String versionCode, String
            deviceMac, String policyId, String platform) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().getRomUpdateInfo(appKey, versionCode, deviceMac, policyId, platform);
        }
        // The platform argument reaches only ApiManager in local mode; both remote ROM requests
        // send ROM_TYPE instead.
        if (TextUtils.isEmpty(policyId)) {
            return api.fetchRomUpdate(appKey, versionCode, UpdateApi.ROM_TYPE, deviceMac);
        } else {
            return api.fetchRomUpdateWithPolicy(appKey, versionCode, UpdateApi.ROM_TYPE, deviceMac, policyId);
        }
    }

    public Observable<Boolean> reportAccount(String appKey, String customerName, String productType) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().updateDeviceInfo(appKey, customerName, productType);
        }
        return api.reportAccount(appKey, customerName, productType).compose(successTransformer);
    }

    public Observable<Boolean> reportCheck(String appKey, Boolean min) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().setStringFlag(appKey, min);
        }
        return api.reportCheck(appKey, min).compose(successTransformer);
    }

    public Observable<Boolean> reportDownload(String appKey, Boolean auto) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().setStringFlag(appKey, auto);
        }
        return api.reportDownload(appKey, auto).compose(successTransformer);
    }

    public Observable<Boolean> reportTraffic(String appKey, Double traffic) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().setStringNumber(appKey, traffic);
        }
        return api.reportTraffic(appKey, traffic).compose(successTransformer);
    }

    public Observable<Boolean> reportUpgrade(String appKey, Boolean auto) {
        if (AppConfig.getInstance().isLocalMode()) {
            return ApiManager.getInstance().setStringOption(appKey, auto);
        }
        return api.reportUpgrade(appKey, auto).compose(successTransformer);
    }

    /**
     * Forwards the flag to ApiManager's setDebugMode only while AppConfig reports local mode;
     * otherwise the call has no effect, and it never changes AppConfig's own local-mode flag.
     */
    public void setLocalMode(boolean localMode) {
        if (AppConfig.getInstance().isLocalMode()) {
            ApiManager.getInstance().setDebugMode(localMode);
        }
    }

    private ObservableTransformer<ResponseInfo, Boolean> successTransformer = new ObservableTransformer<ResponseInfo, Boolean>() {
        @Override
        public ObservableSource<Boolean> apply(Observable<ResponseInfo> upstream) {
            return upstream.map(new Function<ResponseInfo, Boolean>() {
                @Override
                public Boolean apply(ResponseInfo responseInfo) {
                    // Success means a non-null response whose code is 0: a code of 0 maps to true,
                    // and a code of 1 or any other value maps to false.
                    return responseInfo != null && (responseInfo.getCode() == 0);
                }
            });
        }
    };
}
