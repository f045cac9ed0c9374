/*
 * Drives the network side of the camera stream from ActionBus actions. init subscribes to the
 * start, exit, receive and change-direction actions and routes them to the inherited stream
 * methods or to applyDirection. The start response decides the outcome: success marks the logic
 * initialized, connects the UDP channel to the returned video port and sends any buffered
 * direction. Failure codes post failure actions, and the three negative ones also reset the
 * channel. Directions that arrive before success are buffered, and only the latest is kept.
 */
package com.renvivex.swstclient.module.camera.logic;

import android.text.TextUtils;

import transport.Channel2;
import com.renvivex.infocus.client.R;
import app.services.ServiceLocator;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.CameraAction;
import com.renvivex.swstclient.module.base.logic.BaseVideoStreamLogic;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class CameraLogic extends BaseVideoStreamLogic {

    /**
     * Buffered direction; -1 means none is waiting.
     */
    private int pendingDirection = -1;
    /**
     * Set only by a successful start response and cleared by reset; decides whether a direction is
     * sent or buffered.
     */
    private boolean isInited;

    private Channel2 stream;

    public CameraLogic() {
        // The UDP channel is fetched once and reused across every connect and disconnect.
        stream = ServiceLocator.network().getUdpChannel();
    }

    private void applyDirection(Object... args) {
        // Before a successful start only the latest direction is kept; args[0] is unboxed as an
        // int.
        if(!isInited) {
            pendingDirection = (int) args[0];
            return;
        }
        // The direction message goes out under this logic's command id, together with the cached
        // screen size.
        ScreenShareWindowDirection windowDirection = new ScreenShareWindowDirection();
        windowDirection.setOrientation((int) args[0]);
        windowDirection.setScreenWidth(DeviceUtils.getCachedScreenHeight());
        windowDirection.setScreenHeight(DeviceUtils.getCachedScreenWidth());
        ServiceLocator.messages().sendMessage(getStreamCommandId(), (byte) 4, windowDirection);
    }

    private void reset() {
        // Returns to the pre-start state: later directions are buffered again and any buffered one
        // is dropped.
        isInited = false;
        stream.disconnect();
        pendingDirection = -1;
    }

    @Override
    public void dispose() {
        super.dispose();
        // The UDP channel is disconnected after the base cleanup.
        stream.disconnect();
    }

    @Override
    protected byte getStreamCommandId() {
        return 7;
    }

    @Override
    protected void handleStartRequest(Message message) {
        ScreenShareResponse response = (ScreenShareResponse) message;
        // Result 1 is success; -100, -101 and -102 reset and post their own actions; any other
        // value posts a failure without resetting.
        switch (response.getResultType()) {
            case 1:
                isInited = true;
                stream.connect(response.getVideoPort(), 0);
                // isInited is already true here, so applyDirection sends the direction rather than
                // buffering it again.
                if(pendingDirection != -1) {
                    applyDirection(pendingDirection);
                    pendingDirection = -1;
                }
                break;
            default:
                String reason = response.getFailReason();
                BaseAction action;
                // A null or empty reason falls back to the localized unknown-failure string.
                if(TextUtils.isEmpty(reason)) {
                    action = new CameraAction("CameraLogic.action_response_failure");
                    action.setDesc(ServiceLocator.app().getContext().getString(R.string.camera_unknown_failure));
                } else {
                    action = new CameraAction("CameraLogic.action_response_failure");
                    action.setDesc(reason);
                }
                ActionBus.getInstance().postEvent(action);
                break;
            case -100:
                reset();
                BaseAction cmd = new CameraAction("CameraLogic.action_response_failure");
                cmd.setDesc(ServiceLocator.app().getContext().getString(R.string.camera_response_failure));
                ActionBus.getInstance().postEvent(cmd);
                break;
            case -101:
                reset();
                CameraAction cameraAction = new CameraAction("CameraLogic.action_response_out_of_range");
                ActionBus.getInstance().postEvent(cameraAction);
                break;
            case -102:
                reset();
                BaseAction denyAction = new CameraAction("CameraLogic.action_server_deny");
                ActionBus.getInstance().postEvent(denyAction);
                break;
        }

    }

    @Override
    public void init() {
        // Each subscription is kept in the inherited disposables collection.
        Disposable startDisposable = observeSingleAction(CameraAction.class, new String[]{"CameraLogic.action_start"})
                .subscribe(new Consumer<CameraAction>() {
            @Override
            public void accept(CameraAction action) throws Exception {
                startStream();
            }
        });
        disposables.add(startDisposable);

        Disposable exitDisposable = observeSingleAction(CameraAction.class, new String[]{"CameraLogic.action_exit"})
                .subscribe(new Consumer<CameraAction>() {
            @Override
            public void accept(CameraAction action) throws Exception {
                stopStream();
            }
        });
        disposables.add(exitDisposable);

        Disposable receiveDisposable = observeSingleAction(CameraAction.class, new String[]{"CameraLogic.action_receive"})
                .subscribe(new Consumer<CameraAction>() {
            @Override
            public void accept(CameraAction cameraAction) throws Exception {
                handlePackage(cameraAction.getMessage());
            }
        });
        disposables.add(receiveDisposable);

        Disposable directionDisposable = observeSingleAction(CameraAction.class, new String[]{"CameraLogic.action_change_direction"})
                .subscribe(new Consumer<CameraAction>() {
            @Override
            public void accept(CameraAction action) throws Exception {
                // Direction codes posted by CameraController's change_direction actions arrive
                // here.
                applyDirection(action.getCode());
            }
        });
        disposables.add(directionDisposable);
    }
}
