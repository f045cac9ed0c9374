/*
 * Declares the Retrofit HTTP contract for the update service, with every call returned as an
 * RxJava Observable. Four GET calls share one update path and fetch ROM, app or in-app resource
 * update info. They are told apart by the platform query value and by an optional policyId or
 * resourceTag. Five form-encoded POST calls report check, download, upgrade, traffic and account
 * statistics, and each is answered with a ResponseInfo. UpdateRepository builds the implementation
 * from a base URL and picks which method to call.
 */
package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The two base URL constants are read from system properties when this interface is first
 * initialized, so a property set after that has no effect, and the literal defaults apply when a
 * property is absent. The request annotations spell their parameter names out directly, so editing
 * the *_PARAM constants does not change what is sent.
 */
public interface UpdateApi {

    /**
     * 线上域名
     */
    String MYOU_BASE_URL = System.getProperty("myousdk.primary.url", "https://primary.example/");

    /**
     * 默认域名
     */
    String IWBOTA_BASE_URL = System.getProperty("myousdk.fallback.url", "https://fallback.example/");

    /**
     * 应用唯一标识
     */
    String APP_KEY_PARAM = "appKey";
    /**
     * 当前app版本编码
     */
    String VERSION_CODE_PARAM = "versionCode";
    /**
     * 平台名称
     */
    String PLATFORM_PARAM = "platform";
    /**
     * 设备mac地址
     */
    String DEVICE_MAC_PARAM = "deviceMac";
    /**
     * 热更新标签
     */
    String RESOURCE_TAG_PARAM = "resourceTag";

    /**
     * 升级策略ID
     */
    String POLICY_ID_PARAM = "policyId";

    /**
     * 总流量
     */
    String TRAFFIC_PARAM = "traffic";

    /**
     * 是否是自动升级
     */
    String AUTO_PARAM = "auto";

    /**
     * 客户名称
     */
    String CUSTOMER_NAME_PARAM = "customerName";

    /**
     * 产品型号
     */
    String PRODUCT_TYPE_PARAM = "productType";

    /**
     * ROM根升级
     */
    String ROM_TYPE = "android_rom";

    /**
     * APP升级
     */
    String APP_TYPE = "android_app";

    /**
     * 应用内热更新
     */
    String IN_APP_UPDATE_TYPE = "in_app_update";

    /**
     * Each path starts with a slash, which Retrofit resolves against the host root of the base
     * URL, dropping any path segment the base URL carries; all four fetch methods use this one
     * path.
     */
    String UPDATE_PATH = "/api/v1/update";
    /**
     * The statistic paths take form-encoded POST bodies and return ResponseInfo, whose code
     * UpdateRepository turns into a Boolean.
     */
    String CHECK_INFO_PATH = "/ota/statistic/check/info";
    String DOWNLOAD_INFO_PATH = "/ota/statistic/download/info";
    String TRAFFIC_INFO_PATH = "/ota/statistic/traffic/info";
    String UPGRADE_INFO_PATH = "/ota/statistic/upgrade/info";
    String ACCOUNT_INFO_PATH = "/ota/statistic/account/info";

    /**
     * 根升级接口
     */
    @GET(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchRomUpdate(@Query("appKey") String appKey, @Query("versionCode") String versionCode, @Query("platform") String platFormName, @Query("deviceMac") String deviceMac);

    /**
     * 流量上报接口
     */
    @FormUrlEncoded
    @POST(TRAFFIC_INFO_PATH)
    Observable<ResponseInfo> reportTraffic(@Field("appKey") String appKey, @Field("traffic") Double auto);

    /**
     * 检测上报接口
     */
    @FormUrlEncoded
    @POST(CHECK_INFO_PATH)
    Observable<ResponseInfo> reportCheck(@Field("appKey") String appKey, @Field("auto") Boolean auto);

    /**
     * 根升级策略ID接口
     */
    @GET(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchRomUpdateWithPolicy(@Query("appKey") String appKey, @Query("versionCode") String versionCode, @Query("platform") String platFormName, @Query("deviceMac") String deviceMac, @Query("policyId") String policyId);

    /**
     * 账户信息上报接口
     */
    @FormUrlEncoded
    @POST(ACCOUNT_INFO_PATH)
    Observable<ResponseInfo> reportAccount(@Field("appKey") String appKey, @Field("customerName") String customerName, @Field("productType") String productType);

    /**
     * App热更新包接口
     */
    @GET(UPDATE_PATH)
    Observable<ResourceUpdateInfo> fetchResourceUpdate(@Query("appKey") String appKey, @Query("versionCode") String versionCode, @Query("platform") String platFormName, @Query("deviceMac") String deviceMac, @Query("resourceTag") String resourceTag);

    /**
     * APP升级上报接口
     */
    @FormUrlEncoded
    @POST(UPGRADE_INFO_PATH)
    Observable<ResponseInfo> reportUpgrade(@Field("appKey") String appKey, @Field("auto") Boolean auto);

    /**
     * APP下载上报接口
     */
    @FormUrlEncoded
    @POST(DOWNLOAD_INFO_PATH)
    Observable<ResponseInfo> reportDownload(@Field("appKey") String appKey, @Field("auto") Boolean auto);

    /**
     * App升级接口
     */
    @GET(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchAppUpdate(@Query("appKey") String appKey, @Query("versionCode") String versionCode, @Query("platform") String platFormName, @Query("deviceMac") String deviceMac);

    /**
     * App升级策略ID接口
     */
    @GET(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchAppUpdateWithPolicy(@Query("appKey") String appKey, @Query("versionCode") String versionCode, @Query("platform") String platFormName, @Query("deviceMac") String deviceMac, @Query("policyId") String policyId);

}
