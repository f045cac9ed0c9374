/*
 * Handles incoming protocol messages for a video stream and turns them into ActionBus events.
 * handlePackage first drops stale messages by comparing their sequence with the connection's
 * current one. It then dispatches on the command ID: the start request goes to the subclass, and
 * the others become VideoStreamAction posts, some carrying data. Subclasses supply the stream
 * command ID that startStream and stopStream send. The connection used for sequence checks is
 * fetched once, when the object is created.
 */
package com.renvivex.swstclient.module.base.logic;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.WindowSize;
import com.renvivex.easiair.protocol.screen.ScreenPreviewRequest;
import com.renvivex.easiair.protocol.screen.ScreenShareRequest;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.component.params.PreviewParams;
import com.renvivex.swstclient.module.base.component.params.Position3D;

import transport.CommandConnection;
import app.services.ServiceLocator;

/**
 * VideoStream 逻辑组件
 */
public 
abstract class BaseVideoStreamLogic extends BaseComponent {

    protected static final String TAG = "a";
    
    // 用于获取当前序列号，丢弃过期的消息
    private CommandConnection seqTracker = ServiceLocator.network().getConnector();
    

    /**
     * 处理收到的报文
     */
    protected void handlePackage(Message message) {
        // 除 102 外，序列号大于 100 且落后于当前序列号的消息直接丢弃
        if (message.getCommandId() != 102 && message.getSequence() < seqTracker.getSequence()
            && message.getSequence() > 100) {
            // Example: with a current sequence of 250, a command 105 message with sequence 240
            // lands here. One with sequence 50, or any command 102, goes on to the switch.
            XlogManager.debug(TAG, "receive seq: " + message.getSequence() + " current seq: "
                + seqTracker.getSequence() + "\nreceive message id: " + message.getCommandId());
            return;
        }
        int commandId = message.getCommandId();
        XlogManager.debug(TAG, "onHandlePackage: " + commandId);
        switch (commandId) {
            case 102:
                // Command 102 skips the staleness filter and is handled entirely by the subclass.
                handleStartRequest(message);
                break;
            case 103:
                {
                    BaseAction action = new VideoStreamAction<>("BaseVideoStreamLogic.action_server_exit");
                    // The cast requires command 103 messages to be CloseBaseResponse; any other
                    // type throws ClassCastException. The response type is sent on as the action
                    // code.
                    action.setCode(((CloseBaseResponse)message).getType());
                    ActionBus.getInstance().postEvent(action);
                }
                break;
            case 105:
                changeResolution(message);
                break;
            case 101:
                ActionBus.getInstance().postEvent(new VideoStreamAction<>("BaseVideoStreamLogic.action_server_ask_screen"));
                break;
            
            case 111:
                {
                    // The cast assumes command 111 always comes as a ScreenPreviewRequest. Its
                    // port and preview size are copied into PreviewParams for subscribers.
                    ScreenPreviewRequest req = (ScreenPreviewRequest) message;
                    BaseAction action = new VideoStreamAction<>("BaseVideoStreamLogic.action_server_ask_preview");
                    PreviewParams params = new PreviewParams();
                    params.setVideoPort(req.getVideoPort());
                    params.setPreviewWidth(req.getPreviewWidth());
                    params.setPreviewHeight(req.getPreviewHeight());
                    action.setData(params);
                    ActionBus.getInstance().postEvent(action);
                    break;
                }
            case 112:
                ActionBus.getInstance().postEvent(new VideoStreamAction<>("BaseVideoStreamLogic.action_server_preview_exit"));
                break;
            case 113:
                ActionBus.getInstance().postEvent(new VideoStreamAction<>("BaseVideoStreamLogic.action_server_sync_key_frame"));
                break;
            // Any command ID not listed above is logged and otherwise ignored.
            default:
                break;
        }

    }
    
    protected abstract byte getStreamCommandId();

    protected abstract void handleStartRequest(Message msg);

    protected void startStream() {
        ScreenShareRequest req = new ScreenShareRequest();
        req.setDisplayMode(0);
        // Sends a ScreenShareRequest with display mode 0 under the subclass's command ID, with 2
        // as the second byte; stopStream sends 3 with no body.
        ServiceLocator.messages().sendMessage(getStreamCommandId(), (byte) 2, req);
        XlogManager.debug(TAG, "limit to " + seqTracker.getSequence() + " on start");
    }

    protected void stopStream() {
        ServiceLocator.messages().sendCommand(getStreamCommandId(), (byte) 3);
        XlogManager.debug(TAG, "limit to " + seqTracker.getSequence() + " on stop");
    }

    /**
     * @param msg 处理收到分辨率改变的消息
     */
    protected void changeResolution(Message msg) {
        // The cast relies on command 105 carrying a WindowSize. Width goes into X and height into
        // Y; Z is left unset.
        WindowSize child = (WindowSize) msg;
        BaseAction action = new VideoStreamAction<>("BaseVideoStreamLogic.action_change_resolution");
        Position3D position3D = new Position3D();
        position3D.setX(child.getScreenWidth());
        position3D.setY(child.getScreenHeight());
        action.setData(position3D);
        ActionBus.getInstance().postEvent(action);
    }
}
