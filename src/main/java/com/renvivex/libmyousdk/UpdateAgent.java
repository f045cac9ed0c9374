/*
 * Concrete update agent kept as a lazily created singleton; getInstance uses double-checked
 * locking on a volatile field so only one instance is built and other threads see it fully
 * constructed. Its update request asks UpdateRepository for a ROM update and sends the policy id
 * that BaseUpdateAgent saved after the previous check.
 */
package com.renvivex.libmyousdk;

import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.utils.PreferenceUtil;

import io.reactivex.Observable;

import listener.UpdateListener;

public class UpdateAgent extends BaseUpdateAgent {

    private static volatile UpdateAgent instance;

    public static UpdateAgent getInstance(){
        if (instance == null){
            synchronized (UpdateAgent.class){
                if (instance == null){
                    instance = new UpdateAgent();
                }
            }
        }
        return instance;
    }

    /**
     * 设置本地调试模式
     * @param localMode 是否是本地调试
     */
    public void setDebugMode(boolean localMode){
        UpdateRepository.getInstance().setLocalMode(localMode);
    }

    /**
     * @param currentVersion    应用当前的版本号
     * @param updateListener    更新结果监听器
     */
    @Override
    protected Observable<? extends IUpdateInfo> createUpdateObservable(String currentVersion, UpdateListener updateListener, String deviceMac, String appKey, String customerTag) {
        // Argument order differs from the parameter list: appKey comes first, then version, MAC,
        // stored policy id and tag.
        return UpdateRepository.getInstance().getRomUpdate(appKey, currentVersion, deviceMac, PreferenceUtil.getInstance().getPolicyId(), customerTag);
    }
}
