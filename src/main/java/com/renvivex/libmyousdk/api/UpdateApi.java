package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.model.ResponseInfo;

import io.reactivex.Observable;

import v5.c_2;
import v5.e_2;
import v5.f_2;
import v5.o_2;
import v5.t_2;

/**
 * Declares the update-check and statistics endpoints. The annotation values can use the path
 * constants only because interface fields are compile-time constants. The parameter keys are
 * written as literals, so renaming a *_PARAM constant does not change what is sent.
 */
public interface UpdateApi {

    /**
     * 线上域名
     */
    String MYOU_BASE_URL = "https://primary.example/";

    /**
     * 默认域名
     */
    String IWBOTA_BASE_URL = "https://fallback.example/";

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
     * All four fetch methods share this one path. ROM, app and resource checks differ only in the
     * value passed as platform: ROM_TYPE, APP_TYPE or IN_APP_UPDATE_TYPE.
     */
    String UPDATE_PATH = "/api/v1/update";
    /**
     * The statistics paths take appKey plus one or two values. Check, download and upgrade reports
     * send the same auto flag, so only the path tells them apart.
     */
    String CHECK_INFO_PATH = "/ota/statistic/check/info";
    String DOWNLOAD_INFO_PATH = "/ota/statistic/download/info";
    String TRAFFIC_INFO_PATH = "/ota/statistic/traffic/info";
    String UPGRADE_INFO_PATH = "/ota/statistic/upgrade/info";
    String ACCOUNT_INFO_PATH = "/ota/statistic/account/info";

    /**
     * 根升级接口
     */
    @f_2(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchRomUpdate(@t_2("appKey") String appKey, @t_2("versionCode") String versionCode, @t_2("platform") String platFormName, @t_2("deviceMac") String deviceMac);

    /**
     * 流量上报接口
     */
    @e_2
    @o_2(TRAFFIC_INFO_PATH)
    Observable<ResponseInfo> reportTraffic(@c_2("appKey") String appKey, @c_2("traffic") Double auto);

    /**
     * 检测上报接口
     */
    @e_2
    @o_2(CHECK_INFO_PATH)
    Observable<ResponseInfo> reportCheck(@c_2("appKey") String appKey, @c_2("auto") Boolean auto);

    /**
     * 根升级策略ID接口
     */
    @f_2(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchRomUpdateWithPolicy(@t_2("appKey") String appKey, @t_2("versionCode") String versionCode, @t_2("platform") String platFormName, @t_2("deviceMac") String deviceMac, @t_2("policyId") String policyId);

    /**
     * 账户信息上报接口
     */
    @e_2
    @o_2(ACCOUNT_INFO_PATH)
    Observable<ResponseInfo> reportAccount(@c_2("appKey") String appKey, @c_2("customerName") String customerName, @c_2("productType") String productType);

    /**
     * App热更新包接口
     */
    @f_2(UPDATE_PATH)
    Observable<ResourceUpdateInfo> fetchResourceUpdate(@t_2("appKey") String appKey, @t_2("versionCode") String versionCode, @t_2("platform") String platFormName, @t_2("deviceMac") String deviceMac, @t_2("resourceTag") String resourceTag);

    /**
     * APP升级上报接口
     */
    @e_2
    @o_2(UPGRADE_INFO_PATH)
    Observable<ResponseInfo> reportUpgrade(@c_2("appKey") String appKey, @c_2("auto") Boolean auto);

    /**
     * APP下载上报接口
     */
    @e_2
    @o_2(DOWNLOAD_INFO_PATH)
    Observable<ResponseInfo> reportDownload(@c_2("appKey") String appKey, @c_2("auto") Boolean auto);

    /**
     * App升级接口
     */
    @f_2(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchAppUpdate(@t_2("appKey") String appKey, @t_2("versionCode") String versionCode, @t_2("platform") String platFormName, @t_2("deviceMac") String deviceMac);

    /**
     * App升级策略ID接口
     */
    @f_2(UPDATE_PATH)
    Observable<AppUpdateInfo> fetchAppUpdateWithPolicy(@t_2("appKey") String appKey, @t_2("versionCode") String versionCode, @t_2("platform") String platFormName, @t_2("deviceMac") String deviceMac, @t_2("policyId") String policyId);

}
