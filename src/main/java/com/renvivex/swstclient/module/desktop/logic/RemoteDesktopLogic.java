/*
 * Runs the client side of a screen-cast session, driven by actions on ActionBus. A prepare request
 * sends the screen size and, unless connect mode is on, arms a 10-second timeout on the main
 * looper. A start request sends the client address and port. The reply with command id 101 either
 * connects the heartbeat session to the server's video port or posts a failure. Incoming mark and
 * close commands become actions for other components. If the timeout is not cancelled by a reply,
 * an end action or dispose, it stops the cast and disconnects.
 */
package com.renvivex.swstclient.module.desktop.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import transport.Heartbeat;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.remotedesktop.CastStartRequest;
import com.renvivex.easiair.protocol.remotedesktop.MarkModeMessage;
import com.renvivex.easiair.protocol.remotedesktop.MarkStateMessage;
import com.renvivex.easiair.protocol.remotedesktop.RemoteDesktopResponse;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.params.MouseParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import app.services.ServiceLocator;

import com.renvivex.infocus.client.R;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class RemoteDesktopLogic extends BaseComponent {

    /**
     * Delay before message 274 abandons a start request.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * Heartbeat from the network service; it is disconnected on timeout, on stop and on dispose.
     */
    private Heartbeat session;

    private Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 274 is the only message handled here; prepare_request posts it, and replies, end
            // actions and dispose remove it.
            if(msg.what == 274) {
                sendStopCast();
                session.disconnect();
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.timeout"));
            }
        }
    };

    public RemoteDesktopLogic() {
        session = ServiceLocator.network().getHeartbeat();
    }

    private void onReceive(com.renvivex.easiair.protocol.Message msg) {
        handleCommand(msg);
    }

    /**
     * 准备开始请求，先发送实际投屏窗口的大小
     */
    private void sendWindowSize() {
        WindowSize request = new WindowSize();
        // The longer side is sent as width and the shorter as height, whatever the orientation: a
        // 1080 x 2340 screen sends 2340 x 1080.
        int screenWidth = DeviceUtils.getScreenWidth() > DeviceUtils.getScreenHeight()
                ? DeviceUtils.getScreenWidth() : DeviceUtils.getScreenHeight();
        int screenHeight = DeviceUtils.getScreenWidth() < DeviceUtils.getScreenHeight() ?
                DeviceUtils.getScreenWidth() : DeviceUtils.getScreenHeight();
        request.setScreenWidth(screenWidth);
        request.setScreenHeight(screenHeight);
        // Sent as 4 and 1; startCast and sendStopCast use 4 with 2 and with 3.
        ServiceLocator.messages().sendMessage((byte) 4
                , (byte) 1,
                request);
    }

    /**
     * 开始投屏请求
     */
    private void startCast(String s) {
        // Expects "ip:port", so "pc:5000" gives ip "pc" and port 5000. A string with no colon
        // throws ArrayIndexOutOfBoundsException, and a non-numeric port throws
        // NumberFormatException.
        String clientIp = s.split(":")[0];
        int videoPort = Integer.parseInt(s.split(":")[1]);
        // 开始投屏请求
        CastStartRequest castStartRequest = new CastStartRequest();
        castStartRequest.setPort(videoPort);
        castStartRequest.setClientIp(clientIp);
        ServiceLocator.messages().sendMessage((byte) 4
                , (byte) 2,
                castStartRequest);
    }

    /**
     * 结束投屏请求
     */
    private void sendStopCast() {
        ServiceLocator.messages().sendCommand((byte) 4
                , (byte) 3);
    }

    private void handleCastResponse(com.renvivex.easiair.protocol.Message msg) {
        // Every message with command id 101 is cast to RemoteDesktopResponse.
        RemoteDesktopResponse response = (RemoteDesktopResponse) msg;
        // 1 means accepted: connect to the connector's host on the returned video port and send
        // the remote screen size to the mouse controller. This branch leaves the timeout armed
        // until an end action in init cancels it.
        if(response.getResultType() == 1) {
            session.connect((ServiceLocator.network().getConnector().getHost()),
                    response.getVideoPort());
            BaseAction action = new MouseControllerLogic<>("MouseControllerLogic.action_remote_size");
            action.setData(new MouseParams(response.getScreenWidth(), response.getScreenHeight()));
            ActionBus.getInstance().postEvent(action);
        } else if (response.getResultType() == -101) {
            // out_of_limitation is one of the action names whose arrival init treats as a reason
            // to drop the timeout.
            ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.out_of_limitation"));
        } else if (response.getResultType() == -102) {
            timeoutHandler.removeMessages(274);
            // A reply version below 2 gets a failure with a deny string; newer versions get a
            // separate server_deny action.
            if(msg.getVersion() < 2) {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.fail",
                        R.string.remote_desktop_deny));
            } else {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.action_server_deny"));
            }
        } else if (response.getResultType() == -100) {
            timeoutHandler.removeMessages(274);
            ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.fail",
                    R.string.remote_desktop_start_fail));
        } else {
            timeoutHandler.removeMessages(274);
            // Any other code reports the server's fail reason, or a generic string when that
            // reason is null or empty.
            String reason = ((BaseResponse)msg).getFailReason();
            if(TextUtils.isEmpty(reason)) {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.fail",
                        R.string.remote_desktop_fail));
            } else {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.fail",
                        reason));
            }
        }
    }

    /**
     * 处理收到远端的命令
     */
    private void handleCommand(com.renvivex.easiair.protocol.Message msg) {
        BaseAction action;
        // Ids 5 and 6 carry the mark state and the mark mode with its pen colour, 103 the server
        // close type and 101 the cast reply; other ids are ignored.
        switch (msg.getCommandId()) {
            case 5:
                MarkStateMessage stateMessage = (MarkStateMessage) msg;
                action = new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.action_mark_state");
                action.setExtra(stateMessage.getState());
                ActionBus.getInstance().postEvent(action);
                break;
            case 6:
                MarkModeMessage modeMessage = (MarkModeMessage) msg;
                action = new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.action_mark_mode");
                action.setExtra(modeMessage.getMode());
                action.setCode(modeMessage.getPenColor());
                ActionBus.getInstance().postEvent(action);
                break;
            case 103:
                CloseBaseResponse closeBaseResponse = (CloseBaseResponse) msg;
                int type = closeBaseResponse.getType();
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>("RemoteDesktopLogic.action_server_close"
                        , type));
                break;
            case 101:
                handleCastResponse(msg);
                break;
            default:
                break;
        }
    }


    @Override
    public void dispose() {
        super.dispose();
        // Removed so the timeout cannot run sendStopCast after dispose.
        timeoutHandler.removeMessages(274);
        session.disconnect();
    }

    @Override
    public void init() {
        Disposable disposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                "RemoteDesktopLogic.prepare_request").subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                // 配置投屏窗口大小
                sendWindowSize();
                // With connect mode on, no timeout is armed, so the start can only end through a
                // reply or an end action.
                if(!ServiceLocator.connectMode().isEnabled()) {
                    timeoutHandler.sendEmptyMessageDelayed(274, TIMEOUT_MS);
                }
            }
        });
        disposables.add(disposable);

        disposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                "RemoteDesktopLogic.start_request").subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                // desc carries the "ip:port" string that startCast splits.
                startCast(action.getDesc());
            }
        });
        disposables.add(disposable);

        disposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                "RemoteDesktopLogic.stop_request").subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                // Disconnects before asking the server to stop, the reverse of the order on the
                // timeout path.
                session.disconnect();
                sendStopCast();
            }
        });
        disposables.add(disposable);

        disposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                "RemoteDesktopLogic.action_receive").subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                onReceive(action.getMessage());
            }
        });
        disposables.add(disposable);

        // Each of these actions settles or ends the start, so the pending timeout is dropped.
        disposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class
                , "RemoteDesktopLogic.quit",
                "RemoteDesktopLogic.keyboard",
                "RemoteDesktopLogic.out_of_limitation",
                "RemoteDesktopLogic.timeout",
                "RemoteDesktopLogic.success").subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
            @Override
            public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                timeoutHandler.removeMessages(274);
            }
        });
        disposables.add(disposable);
    }
}
