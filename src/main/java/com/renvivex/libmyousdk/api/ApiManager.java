/*
 * Lazily created singleton that builds Dubbo gateway request bodies, posts them through the
 * Retrofit DubboApi and turns each response into a typed model. loadConfig reads the connection
 * settings from PreferenceUtil and falls back to a built-in value for each empty one; setDebugMode
 * reloads them and rebuilds the Retrofit service. DubboSignInterceptor reads module, app key and
 * secret from here on every request, so signing uses the values loaded most recently. Each query
 * maps a response with status "1" to its data and any other status to an error on the returned
 * Observable, while the report methods make no request and simply emit true.
 */
package com.renvivex.libmyousdk.api;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.CheckInfo;
import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.model.DubboResponseInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.net.RetrofitManager;
import com.renvivex.libmyousdk.utils.PreferenceUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ApiManager {

    private static final String LOG_TAG = "@DubboApiManager";

    /**
     * These fallbacks apply only when the matching preference is empty.
     */
    private static final String DEFAULT_MODULE = "ifp-ota-app";

    private static final String DEFAULT_APP_KEY = "YOUR_APP_KEY";

    private static final String DEFAULT_SECRET = "YOUR_APP_SECRET";

    /**
     * Sent both as the method header passed to callDubbo and as the method name inside the request
     * body.
     */
    public static final String METHOD_GET_UPDATE_DATA = "getUpdateData";

    public static final String SERVICE_UPDATE_DATA = "com.ifp.ota.update.service.api.UpdateDataApiService";

    /**
     * Declared parameter type sent with each CheckInfo value.
     */
    public static final String DTO_UPDATE_GET = "com.ifp.ota.update.service.dto.update.UpdateGetDto";

    /**
     * Declared type of infoCheck's single serial-number parameter.
     */
    public static final String TYPE_STRING = "java.lang.String";

    public static final String METHOD_INFO_CHECK = "infoCheck";

    public static final String SERVICE_INFO_CHECK = "com.ifp.ota.update.service.api.InfoCheckApiService";

    /**
     * Rebuilt on every loadConfig run, so it targets the base URL loaded most recently.
     */
    private DubboApi api;
    private String secret;
    private String baseUrl;
    /**
     * Shared Gson used for the serialize-then-parse step that gives response data its concrete
     * type.
     */
    private Gson gson = new Gson();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ApiManager instance;
    private String module;
    private String appKey;

    private ApiManager() {
        loadConfig();
    }

    private Observable<Boolean> trueObservable() {
        return Observable.just(true);
    }

    private String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The first call constructs the manager and runs loadConfig, so PreferenceUtil must be usable
     * by then.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }

        return instance;
    }

    private void loadConfig() {
        // Values are logged before the defaults apply, so the debug line shows what preferences
        // held; the secret is not logged.
        baseUrl = PreferenceUtil.getInstance().getBaseUrl();
        module = PreferenceUtil.getInstance().getModule();
        appKey = PreferenceUtil.getInstance().getAppKey();
        secret = PreferenceUtil.getInstance().getSecret();
        Log.d(LOG_TAG, "read sp for debug: " + baseUrl + ", " + module + ", " + appKey);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DubboApi.BASE_URL;
        }
        if (TextUtils.isEmpty(module)) {
            module = DEFAULT_MODULE;
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = DEFAULT_APP_KEY;
        }
        if (TextUtils.isEmpty(secret)) {
            secret = DEFAULT_SECRET;
        }
        // Built last so that RetrofitManager receives the base URL after any fallback.
        api = RetrofitManager.getInstance().getService(getBaseUrl()).create(DubboApi.class);
    }

    private PlayAppInfo parsePlayAppInfo(DubboResponseInfo dubboResponseInfo) throws Exception {
        // Retrofit yields a raw DubboResponseInfo whose data carries no generic type, so Gson
        // writes it back to JSON and reads it again with a TypeToken for
        // DubboResponseInfo<PlayAppInfo>. A status of null or anything other than "1" throws, and
        // the RuntimeException message holds the whole response.
        if ("1".equals(dubboResponseInfo.getStatus())) {
            String jsonString = gson.toJson(dubboResponseInfo);
            DubboResponseInfo<PlayAppInfo> data = gson.fromJson(jsonString, new TypeToken<DubboResponseInfo<PlayAppInfo>>() {
            }.getType());
            // If the response carries no data, this returns null, and RxJava's map turns a null
            // result into a NullPointerException on the stream.
            return data.getData();
        } else {
            throw new RuntimeException("gateway fail. " + dubboResponseInfo);
        }
    }

    /**
     * Raw types let this plug into compose for the raw response stream that callDubbo returns.
     */
    private ObservableSource mapPlayAppInfo(Observable observable) {
        return observable.map(new Function<DubboResponseInfo, PlayAppInfo>() {
            @Override
            public PlayAppInfo apply(DubboResponseInfo dubboResponseInfo) throws Exception {
                return parsePlayAppInfo(dubboResponseInfo);
            }
        });
    }

    public Observable<PlayAppInfo> checkInfo(String serialNo) {
        // The info check sends one String parameter, the serial number, under the info-check
        // service, and the method name travels both in the header and in the body.
        DubboRequestInfo requestBody = new DubboRequestInfo();
        requestBody.setMethod(METHOD_INFO_CHECK);
        requestBody.setInterfaceName(SERVICE_INFO_CHECK);
        DubboRequestInfo.ParamsInfo paramsInfo = new DubboRequestInfo.ParamsInfo();
        paramsInfo.setType(TYPE_STRING);
        paramsInfo.setValue(serialNo);
        List<DubboRequestInfo.ParamsInfo> params = new ArrayList<>();
        params.add(paramsInfo);
        requestBody.setSuperParams(params);
        return api
                .callDubbo(METHOD_INFO_CHECK, requestBody)
                .compose(observable -> mapPlayAppInfo(observable));
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecret() {
        return secret;
    }

    public String getModule() {
        return module;
    }


    /**
     * 获取新的 app 的版本信息
     *
     * app 的版本信息是针对 android 的 app 设备来说的，并非是针对 ifp 设备来说的。
     *
     * 如果要查新的 app 上 ifp 的对应的版本信息，应该使用 {@link #getRomUpdateInfo(String, String, String, String, String)}
     * @param appKey 应用的标识
     * @param currentVersion 应用的当前版本
     * @param androidId 设备的唯一标识，会统计到后台员工
     * @param policyId 更新策略的 Id
     * @return app 的更新信息
     */
    public Observable<AppUpdateInfo> getAppUpdateInfo(String appKey, String currentVersion, String androidId, String policyId) {
        DubboRequestInfo requestBody = new DubboRequestInfo();
        requestBody.setMethod(METHOD_GET_UPDATE_DATA);
        requestBody.setInterfaceName(SERVICE_UPDATE_DATA);

        DubboRequestInfo.ParamsInfo paramsInfo = new DubboRequestInfo.ParamsInfo();
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setAppKey(appKey);
        checkInfo.setVersionCode(currentVersion);
        // The androidId argument goes into CheckInfo's deviceMac field.
        checkInfo.setDeviceMac(androidId);
        checkInfo.setPlatform("android_app");
        // platform=android_app
        paramsInfo.setValue(checkInfo);
        paramsInfo.setType(DTO_UPDATE_GET);
        List<DubboRequestInfo.ParamsInfo> params = new ArrayList<>();
        params.add(paramsInfo);
        requestBody.setSuperParams(params);

        // An empty or null policyId leaves the policy field unset on checkInfo.
        if (!TextUtils.isEmpty(policyId)) {
            checkInfo.setPolicyId(policyId);
        }

        return api.callDubbo(METHOD_GET_UPDATE_DATA, requestBody)
                .compose(new ObservableTransformer<DubboResponseInfo, AppUpdateInfo>() {
                    @Override
                    public ObservableSource<AppUpdateInfo> apply(Observable<DubboResponseInfo> upstream) {
                        return upstream
                                .map(new Function<DubboResponseInfo, AppUpdateInfo>() {
                                    @Override
                                    public AppUpdateInfo apply(DubboResponseInfo dubboResponseInfo) throws Exception {
                                        // Same status check and Gson round trip as
                                        // parsePlayAppInfo, written inline for AppUpdateInfo.
                                        if ("1".equals(dubboResponseInfo.getStatus())) {
                                            String jsonString = gson.toJson(dubboResponseInfo);
                                            DubboResponseInfo<AppUpdateInfo> data = gson.fromJson(jsonString, new TypeToken<DubboResponseInfo<AppUpdateInfo>>() {
                                            }.getType());
                                            return data.getData();
                                        } else {
                                            throw new RuntimeException("gateway fail. " + dubboResponseInfo);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 获取 资源 的更新信息
     * @param appKey 应用的标识
     * @param currentVersion 应用的当前版本
     * @param androidId 设备的唯一标识，会统计到后台员工
     * @param appId 应用的id
     * @return 资源的更新信息
     */
    public Observable<ResourceUpdateInfo> getResourceUpdateInfo(String appKey, String currentVersion, String androidId, String appId) {
        DubboRequestInfo requestBody = new DubboRequestInfo();
        requestBody.setMethod(METHOD_GET_UPDATE_DATA);
        requestBody.setInterfaceName(SERVICE_UPDATE_DATA);

        DubboRequestInfo.ParamsInfo paramsInfo = new DubboRequestInfo.ParamsInfo();
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setAppKey(appKey);
        checkInfo.setVersionCode(currentVersion);
        checkInfo.setDeviceMac(androidId);
        // Resource checks use platform in_app_update, pass appId as the resource tag and send no
        // policy id.
        checkInfo.setPlatform("in_app_update");
        checkInfo.setResourceTag(appId);

        paramsInfo.setValue(checkInfo);
        paramsInfo.setType(DTO_UPDATE_GET);
        List<DubboRequestInfo.ParamsInfo> params = new ArrayList<>();
        params.add(paramsInfo);
        requestBody.setSuperParams(params);

        return api.callDubbo(METHOD_GET_UPDATE_DATA, requestBody)
                .compose(new ObservableTransformer<DubboResponseInfo, ResourceUpdateInfo>() {
                    @Override
                    public ObservableSource<ResourceUpdateInfo> apply(Observable<DubboResponseInfo> upstream) {
                        return upstream
                                .map(new Function<DubboResponseInfo, ResourceUpdateInfo>() {
                                    @Override
                                    public ResourceUpdateInfo apply(DubboResponseInfo dubboResponseInfo) throws Exception {
                                        // Same status rule as the other queries, here parsing into
                                        // ResourceUpdateInfo.
                                        if ("1".equals(dubboResponseInfo.getStatus())) {
                                            String jsonString = gson.toJson(dubboResponseInfo);
                                            DubboResponseInfo<ResourceUpdateInfo> data = gson.fromJson(jsonString, new TypeToken<DubboResponseInfo<ResourceUpdateInfo>>() {
                                            }.getType());
                                            return data.getData();
                                        } else {
                                            throw new RuntimeException("gateway fail. " + dubboResponseInfo);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     *
     * @param appKey 应用的标识
     * @param currentVersion 应用的当前版本
     * @param androidId 设备的唯一标识，会统计到后台员工
     * @param policyId 更新策略的 Id
     * @param customerTag rom 版本标志
     * @return ifp 的更新信息
     */
    public Observable<AppUpdateInfo> getRomUpdateInfo(String appKey, String currentVersion, String androidId, String policyId, String customerTag) {
        DubboRequestInfo requestBody = new DubboRequestInfo();
        requestBody.setMethod(METHOD_GET_UPDATE_DATA);
        requestBody.setInterfaceName(SERVICE_UPDATE_DATA);

        DubboRequestInfo.ParamsInfo paramsInfo = new DubboRequestInfo.ParamsInfo();
        CheckInfo checkInfo = new CheckInfo();
        checkInfo.setAppKey(appKey);
        checkInfo.setVersionCode(currentVersion);
        checkInfo.setDeviceMac(androidId);
        // ROM checks use platform android_rom and add the customer tag; apart from that, the body
        // matches getAppUpdateInfo, whose platform is android_app.
        checkInfo.setPlatform("android_rom");
        checkInfo.setCustomerTag(customerTag);

        paramsInfo.setValue(checkInfo);
        paramsInfo.setType(DTO_UPDATE_GET);
        List<DubboRequestInfo.ParamsInfo> params = new ArrayList<>();
        params.add(paramsInfo);
        requestBody.setSuperParams(params);

        if (!TextUtils.isEmpty(policyId)) {
            checkInfo.setPolicyId(policyId);
        }

        return api.callDubbo(METHOD_GET_UPDATE_DATA, requestBody)
                .compose(new ObservableTransformer<DubboResponseInfo, AppUpdateInfo>() {
                    @Override
                    public ObservableSource<AppUpdateInfo> apply(Observable<DubboResponseInfo> upstream) {
                        return upstream
                                .map(new Function<DubboResponseInfo, AppUpdateInfo>() {
                                    @Override
                                    public AppUpdateInfo apply(DubboResponseInfo dubboResponseInfo) throws Exception {
                                        if ("1".equals(dubboResponseInfo.getStatus())) {
                                            String jsonString = gson.toJson(dubboResponseInfo);
                                            DubboResponseInfo<AppUpdateInfo> data = gson.fromJson(jsonString, new TypeToken<DubboResponseInfo<AppUpdateInfo>>() {
                                            }.getType());
                                            return data.getData();
                                        } else {
                                            throw new RuntimeException("gateway fail. " + dubboResponseInfo);
                                        }
                                    }
                                });
                    }
                });
    }

    /**
     * 更新远程的设备信息
     * @param appKey 应用的标识
     * @param androidId 设备的唯一标识
     * @param sn 设备的 sn 号
     */
    public Observable<Boolean> updateDeviceInfo(String appKey, String androidId, String sn) {
        // Emits one true and completes without contacting the gateway; the four set methods below
        // behave the same way.
        return trueObservable();
    }

    public Observable<Boolean> setStringFlag(String string, Boolean key) {
        return trueObservable();
    }

    public Observable<Boolean> setStringToggle(String string, Boolean key) {
        return trueObservable();
    }

    public Observable<Boolean> setStringNumber(String string, Double key) {
        return trueObservable();
    }

    public Observable<Boolean> setStringOption(String string, Boolean key) {
        return trueObservable();
    }

    public void setDebugMode(boolean isDebug) {
        // The flag is stored first because loadConfig reads back through PreferenceUtil and
        // rebuilds api from what that now returns.
        PreferenceUtil.getInstance().setDebugMode(isDebug);
        loadConfig();
    }
}
