/*
 * Handles the screen-share protocol with the server: it turns bus actions into outgoing messages,
 * and it turns the server's reply to a start request into channel changes and bus events. init
 * subscribes to actions for exit, incoming packets, orientation changes, connection success,
 * start, start failure and two client refusals, and keeps each subscription in disposables. A
 * successful start reply connects the video and audio channels on the ports the reply names; every
 * other reply disconnects both channels and posts a failure-type event. The action class has the
 * same simple name as this class, so every reference to it here is written fully qualified.
 */
package com.renvivex.swstclient.module.screen.logic;

import android.text.TextUtils;

import app.services.ServiceLocator;
import transport.Channel2;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareResponse;
import com.renvivex.easiair.protocol.screen.ScreenShareWindowDirection;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.component.params.Position3D;
import com.renvivex.swstclient.module.base.logic.BaseVideoStreamLogic;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.R;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class ScreenProjectionLogic extends BaseVideoStreamLogic {

    public static final int RESULT_SUCCESS = 1;

    /**
     * Video uses the network service's UDP channel and audio its TCP channel; both are connected
     * only by a successful start reply and are disconnected on a failure reply or on dispose.
     */
    private Channel2 videoChannel = ServiceLocator.network().getUdpChannel();
    private Channel2 audioChannel = ServiceLocator.network().getTcpChannel();

    private void sendWindowDirection(int direction, int profileWidth, int profileHeight) {
        ScreenShareWindowDirection message = new ScreenShareWindowDirection();
        message.setOrientation(direction);
        message.setScreenWidth(profileWidth);
        message.setScreenHeight(profileHeight);
        // The first byte, 6, equals getStreamCommandId; every message and command sent by this
        // class uses it, and the second byte selects the kind.
        ServiceLocator.messages().sendMessage((byte) 6, (byte) 4, message);
    }

    private void sendClientPreviewDeny() {
        ServiceLocator.messages().sendCommand((byte) 6, (byte) 10);
    }

    private void sendClientScreenDeny() {
        ServiceLocator.messages().sendCommand((byte) 6, (byte) 1);
    }

    private void sendStartRequest(int state) {
        ScreenShareRequest request = new ScreenShareRequest();
        // The state carried by the start action becomes the authorize mode; the display mode is
        // always 0 here.
        request.setAuthorizeMode(state);
        request.setDisplayMode(0);
        ServiceLocator.messages().sendMessage((byte) 6, (byte) 2, request);
    }

    @Override
    public void dispose() {
        // The base class is disposed first, and then both channels are disconnected
        // unconditionally.
        super.dispose();
        videoChannel.disconnect();
        audioChannel.disconnect();
    }

    @Override
    protected byte getStreamCommandId() {
        return 0x06;
    }

    @Override
    protected void handleStartRequest(Message message) {
        ScreenShareResponse response = (ScreenShareResponse) message;
        // Three negative codes each map to their own event, RESULT_SUCCESS connects, and any other
        // value is treated as a failure that carries a reason.
        switch (response.getResultType()) {
            case -100:
                videoChannel.disconnect();
                audioChannel.disconnect();
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<>(
                        "ScreenProjectionLogic.action_response_failure"));
                break;
            case -101:
                videoChannel.disconnect();
                audioChannel.disconnect();
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<>(
                        "ScreenProjectionLogic.action_response_out_of_range"));
                break;
            case -102:
                videoChannel.disconnect();
                audioChannel.disconnect();
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<>(
                        "ScreenProjectionLogic.action_server_deny"));
                break;
            case RESULT_SUCCESS:
                // The ports come from the reply; success is announced only after both connect
                // calls have been made.
                videoChannel.connect(response.getVideoPort(), 1);
                audioChannel.connect(response.getAudioPort(), 4);
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<>(
                        "ScreenProjectionLogic.action_response_success"));
                break;
            default:
                videoChannel.disconnect();
                audioChannel.disconnect();
                String reason = response.getFailReason();
                com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<String> action = new com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<>(
                        "ScreenProjectionLogic.action_response_failure");
                // An empty or null reason falls back to the default_fail_reason string resource,
                // so the failure event carries a reason set through setAddress.
                if (TextUtils.isEmpty(reason)) {
                    action.setAddress(ServiceLocator.app().getContext()
                            .getString(R.string.default_fail_reason));
                } else {
                    action.setAddress(reason);
                }
                ActionBus.getInstance().postEvent(action);
                break;
        }

    }

    @Override
    public void init() {

        // Each action name gets one subscription, and each subscription is added to disposables.
        String[] disconnectActions = new String[]{"ScreenProjectionLogic.action_exit"};
        Disposable disconnectDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class, disconnectActions)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic screenScreenProjectionAction) throws Exception {
                        stopStream();
                    }
                });
        disposables.add(disconnectDisposable);

        String[] receiveActions = new String[]{"ScreenProjectionLogic.action_receive"};
        Disposable receiveDispose = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class, receiveActions)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                        handlePackage(action.getMessage());
                    }
                });
        disposables.add(receiveDispose);

        String[] changeDirectionActions = new String[]{"ScreenProjectionLogic.action_change_direction"};
        Disposable changeDirectionDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class,
                changeDirectionActions).subscribe(ActionBus.wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<Position3D>>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic<Position3D> action) throws Exception {
                // Position3D is read with Z as the orientation, and X and Y as the width and
                // height sent to the server.
                Position3D direction = action.getData();
                sendWindowDirection(direction.getZ(), direction.getX(), direction.getY());
            }
        }));
        disposables.add(changeDirectionDisposable);

        String[] connectSuccessActions = new String[]{"ScreenProjectionLogic.action_connect_success"};
        Disposable sendCapabilityDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class,
                connectSuccessActions).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                // On connection, orientation 1 is sent with the cached screen width and height as
                // the initial size.
                sendWindowDirection(1, DeviceUtils.getCachedScreenWidth(), DeviceUtils
                        .getCachedScreenHeight());
            }
        });
        disposables.add(sendCapabilityDisposable);

        String[] startActions = new String[]{"ScreenProjectionLogic.action_start"};
        Disposable startDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class,
                startActions).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                sendStartRequest(action.getState());
            }
        });
        disposables.add(startDisposable);

        String[] startFailActions = new String[]{"ScreenProjectionLogic.action_start_fail"};
        Disposable failureDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class, startFailActions)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                        // A local start failure, such as one posted by the mirror controller, is
                        // turned into the base stream logic's server-exit event.
                        ActionBus.getInstance().postEvent(new VideoStreamAction<>("BaseVideoStreamLogic.action_server_exit"));
                    }
                });
        disposables.add(failureDisposable);

        // Screen refusal and preview refusal are separate commands, with second bytes 1 and 10.
        String[] clientDenyActions = new String[]{"ScreenProjectionLogic.action_client_screen_deny"};
        Disposable clientDenyDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class, clientDenyActions)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                        sendClientScreenDeny();
                    }
                });
        disposables.add(clientDenyDisposable);

        String[] clientPreviewDenyActions = new String[]{"ScreenProjectionLogic.action_client_preview_deny"};
        Disposable clientPreviewDenyDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class, clientPreviewDenyActions)
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
                        sendClientPreviewDeny();
                    }
                });
        disposables.add(clientPreviewDenyDisposable);
    }
}
