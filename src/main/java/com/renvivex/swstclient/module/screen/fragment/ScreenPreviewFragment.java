/*
 * Drives a screen-mirroring preview that a server requests over the ActionBus. An ask-preview
 * action stores the requested port and size and asks ScreenCaptureManager for capture permission.
 * The granted MediaProjection then arrives in onHandleScreenProjection, which hands it to
 * ScreenMirrorController and connects the UDP channel; a later connect-success action with screen
 * index 2 starts recording at the stored size and clarity scale. A server exit action, the
 * projection's own onStop, reset and onDestroy all lead to stopPreview. While the view exists, a
 * configuration-change receiver pushes the full screen size to the controller when the orientation
 * changes during mirroring.
 */
package com.renvivex.swstclient.module.screen.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.base.component.params.PreviewParams;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.ScreenUtil;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.helper.ScreenCaptureManager;
import com.renvivex.swstclient.module.screen.helper.ScreenMirrorController;
import com.talretec.libdatastore.PreferenceStoreManager;

import io.reactivex.disposables.Disposable;

import app.services.ServiceLocator;
import io.reactivex.functions.Consumer;

public class ScreenPreviewFragment extends BaseFragment implements ScreenCaptureManager.ProjectionCallback {

    /**
     * Requested preview size from the server; width stays 0 until the first ask-preview action,
     * and startScreenService treats 0 as no request.
     */
    private int width;
    private int height;
    /**
     * Holds the video port from PreviewParams; it is passed to the UDP connect call once
     * permission is granted.
     */
    private int textureId;
    private int screenOrientation;
    /**
     * Clarity scale read in initRecordHelper and passed to startScreen together with width and
     * height.
     */
    private float scale;

    private ScreenMirrorController recordHelper;
    /**
     * Set true as soon as permission is requested, before the user answers, and cleared only by
     * stopPreview.
     */
    private boolean previewing;
    private Context context;
    private ScreenProjectionFragment screenProjectionFragment;
    private MediaProjection mediaProjection;
    /**
     * Kept so that releaseMediaProjection unregisters exactly the callback registered on the
     * current projection.
     */
    private MediaProjection.Callback projectionCallback;


    /**
     * ACTION_CONFIGURATION_CHANGED fires for any configuration change, so the stored orientation
     * filters out changes that are not rotations. With 0 stored, a broadcast that again reports 0
     * does nothing. One that reports a new value updates the field and, only while the controller
     * is mirroring, resizes it to the full device screen rather than the server-requested size.
     */
    private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int orientation = ScreenUtil.getScreenOrientation();
            XlogManager.info(TAG, "preview orientation changed:" + orientation);
            if (screenOrientation != orientation) {
                screenOrientation = orientation;
                if (recordHelper != null && recordHelper.isMirroring()) {
                    recordHelper.updateResolution(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
                }
            }
        }
    };

    /**
     * 开启系统录屏
     */
    private void startScreenProjection() {
        XlogManager.info(TAG, "startScreenProjection");
        // The callback is set before the request so that the result reaches
        // onHandleScreenProjection.
        ScreenCaptureManager.getInstance().setProjectionCallback(this);// 设置回调
        ScreenCaptureManager.getInstance().requestScreenPermission();// 开启系统录屏
        ScreenCaptureManager.getInstance().setProjecting(true);
        this.previewing = true;
    }

    /**
     * 开启录屏
     */
    private void startScreenService() {
        XlogManager.info(TAG, "startScreenService: " + width);
        // A width of 0 means no ask-preview action has supplied a size yet, so nothing is started.
        if (width != 0) {
            recordHelper.startScreen(width, height, scale);
        }
    }

    /**
     * 停止录屏
     */
    private void stopRecordService() {
        // If the linked projection fragment reports it is projecting, this returns without
        // stopping either service; with no fragment set, the service is always stopped.
        if (screenProjectionFragment != null && screenProjectionFragment.isProjecting()) {
            XlogManager.warn(TAG, "ScreenProjection was already start, don't stop record service now.");
            return;
        }
        // Below API 29 (Q) the service class is ScreenRecordServiceNormal, otherwise
        // ScreenRecordService; on API 28, for example, the first branch runs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Intent service = new Intent(context, ScreenRecordServiceNormal.class);
            context.stopService(service);
        } else {
            Intent service = new Intent(context, ScreenRecordService.class);
            context.stopService(service);
        }
    }

    /**
     * 结束请求直播，释放并且关闭服务
     */
    private void stopPreview() {
        XlogManager.info(TAG, "screen preview stop");
        // Unregistering the stop callback first means a projection that stops afterwards no longer
        // calls back into this method. recordHelper must already exist, which onCreateView
        // ensures.
        releaseMediaProjection();
        stopRecordService();
        recordHelper.stop();
        ServiceLocator.network().getUdpChannel().disconnect();// 关闭服务
        previewing = false;
    }

    private void unregisterOrientationReceiver() {
        // Android throws IllegalArgumentException for a receiver that is not registered, so this
        // must be paired with the registration in onActivityCreated.
        context.unregisterReceiver(orientationReceiver);
    }

    /**
     * 注册录屏停止回调
     */
    private void registerProjectionCallback() {
        if (mediaProjection != null) {

            projectionCallback = new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    super.onStop();
                    XlogManager.warn(TAG, "onMediaProjectionStop:" + mediaProjection);
                    stopPreview();// 结束请求直播，释放并且关闭服务
                }
            };
            // The main-looper Handler delivers onStop on the main thread, so stopPreview runs
            // there.
            mediaProjection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        }
    }

    /**
     * 通知服务端拒绝预览
     */
    private void notifyPreviewDeny() {
        ScreenProjectionLogic<Void> denyAction = new ScreenProjectionLogic<>("ScreenProjectionLogic.action_client_preview_deny");
        ActionBus.getInstance().postEvent(denyAction);
    }


    private void initRecordHelper() {
        // The clarity level saved in preferences, defaulting to LEVEL_BETTER when unset, is mapped
        // to a scale once per view creation, so later preference changes apply only after the view
        // is recreated.
        scale = AppConstants.ClarityOption.getScale(PreferenceStoreManager.INSTANCE.getInt(
                AppConstants.ClarityOption.KEY, AppConstants.ClarityOption.LEVEL_BETTER));
        recordHelper = new ScreenMirrorController();
    }


    public static ScreenPreviewFragment newInstance() {
        return new ScreenPreviewFragment();
    }

    private void onServerAskPreview(int textureId, int width, int height) {
        // Stores the request for the later permission result and connect-success action;
        // permission is requested again on every ask.
        this.textureId = textureId;
        this.width = width;
        this.height = height;
        startScreenProjection();
    }


    private void registerOrientationReceiver() {
        // Recording the current orientation first makes the first broadcast compare against the
        // real starting value rather than the default 0.
        screenOrientation = ScreenUtil.getScreenOrientation();
        context.registerReceiver(orientationReceiver, new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
    }


    private void releaseMediaProjection() {
        // Both references are cleared even when nothing was registered, so repeated calls only
        // null the fields.
        if (mediaProjection != null && projectionCallback != null) {
            mediaProjection.unregisterCallback(projectionCallback);
        }
        mediaProjection = null;
        projectionCallback = null;
    }

    public void setScreenProjectionFragment(ScreenProjectionFragment screenProjectionFragment) {
        this.screenProjectionFragment = screenProjectionFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterOrientationReceiver in onDestroyView.
        registerOrientationReceiver();
    }

    @Override
    public void onHandleScreenProjection(MediaProjection mediaProjection) {
        XlogManager.info(TAG, "onHandleScreenProjection: " + mediaProjection);
        // A null projection means no capture was granted; the server is told the preview is
        // denied, and no UDP connection is made.
        if (mediaProjection == null) {
            notifyPreviewDeny();// 通知服务端拒绝预览
        } else {
            this.mediaProjection = mediaProjection;
            registerProjectionCallback();
            recordHelper.setMediaProjection(mediaProjection);

            // 通知服务端开始请求直播
            ServiceLocator.network().getUdpChannel().connect(textureId, 2);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity serves as context for services and the receiver; this method also
        // builds recordHelper, which stopPreview relies on.
        context = getActivity();
        initRecordHelper();
        return new View(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPreview();// 结束请求直播，释放并且关闭服务
    }

    @Override
    public void init() {
        super.init();

        // 服务端同意直播
        String[] actions = new String[]{"ScreenProjectionLogic.action_connect_success"};
        Disposable s = singleAction(ScreenProjectionLogic.class, actions).subscribe(new Consumer<ScreenProjectionLogic>() {
            @Override
            public void accept(ScreenProjectionLogic action) throws Exception {
                int projectionType = action.getScreenIndex();
                // Only a screen index of 2 starts recording; any other index is ignored.
                if (projectionType == 2) {
                    startScreenService();// 开启录屏
                }
            }
        });
        disposables.add(s);
        // 服务端请求停止接收视频流数据
        String[] actions1 = new String[]{"BaseVideoStreamLogic.action_server_preview_exit"};
        Disposable s1 = singleAction(BaseAction.class, actions1).subscribe(new Consumer<BaseAction>() {
            @Override
            public void accept(BaseAction baseAbsAction) throws Exception {
                stopPreview();// 结束请求直播，释放并且关闭服务
            }
        });
        disposables.add(s1);
        // 服务端请求播放窗口的自己需要的编码参数
        String[] actions2 = new String[]{"BaseVideoStreamLogic.action_server_ask_preview"};
        Disposable s2 = singleAction(BaseAction.class, actions2).subscribe(ActionBus.wrapConsumer(new Consumer<BaseAction<PreviewParams>>() {
            @Override
            public void accept(BaseAction<PreviewParams> baseAbsAction) throws Exception {
                PreviewParams param = baseAbsAction.getData();
                // PreviewParams supplies the video port, stored as textureId, and the width and
                // height to mirror.
                onServerAskPreview(param.getVideoPort(), param.getPreviewWidth(), param.getPreviewHeight());
            }
        }));
        disposables.add(s2);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterOrientationReceiver();
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void reset() {
        XlogManager.info(TAG, "screen preview reset");
        // The manager's projecting flag is cleared only when it is set, while stopPreview runs in
        // either case.
        if (ScreenCaptureManager.getInstance().isProjecting()) {
            ScreenCaptureManager.getInstance().requestScreenPermission();
            ScreenCaptureManager.getInstance().setProjecting(false);
        }
        stopPreview();// 结束请求直播，释放并且关闭服务
    }
}
