/*
 * Drives remote audio and video playback by turning named actions from the action bus into
 * protocol messages on the shared command connection, and turning replies back into response
 * actions. init subscribes one consumer that dispatches by action name. Outgoing requests go
 * through sendMessage, which files the action under its sequence number in pendingActions, so
 * handleReceive can match the reply and handleResponse can report success or failure. Unsolicited
 * messages are routed by command id in handleCommand before any sequence lookup. A start-venom
 * action creates and starts a Venom client for a relay address, and currentUrl filters playback
 * notifications to the stream last transmitted.
 */
package com.renvivex.swstclient.module.av.logic;

import android.text.TextUtils;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.LcxServerResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.media.MediaIdentify;
import com.renvivex.easiair.protocol.media.MediaPlayTime;
import com.renvivex.easiair.protocol.media.MediaProgress;
import com.renvivex.easiair.protocol.media.MediaTransformRequest;
import com.renvivex.easiair.protocol.media.MediaVolumn;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.venom.IVenomClientObserver;
import com.renvivex.venom.Venom;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import transport.CommandConnection;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import com.renvivex.infocus.client.R;
import app.services.ServiceLocator;

public class AvLogic implements Component {

    private static final String TAG = "com.renvivex.swstclient.module.av.logic.a";
    public static final String SUCCESS = "success";
    public static final String FAILED = "failed";

    private static final int STATE_ON = 1;
    private static final int STATE_OFF = 0;

    /**
     * Api for LCX
     */
    private Venom venom;
    /**
     * Handle from venom.createClient that every later Venom call takes; initVenom replaces it on
     * each call.
     */
    private ByteBuffer clientBuffer;

    /**
     * Rx
     */
    private Disposable subscription;

    /**
     * Maps a message sequence number to the action that sent it. An entry is removed once its
     * reply is handled. changeUrl, finishExit and dispose clear the whole map, and dispose then
     * sets it to null.
     */
    private ConcurrentHashMap<Integer, AvLogicAction> pendingActions;
    /**
     * Stream url of the last transmission, with any leading slash removed. Progress, play time and
     * error notifications are ignored unless their video id equals it.
     */
    private String currentUrl;
    /**
     * Last VideoInfo passed in with a save-avinfo action, returned unchanged to get-videoinfo
     * requests; null until one is saved.
     */
    private VideoInfo videoInfo;
    /**
     * Holds the last ImageInfo from a save-avinfo action; get-audioinfo requests receive this
     * value.
     */
    private ImageInfo audioInfo;

    /**
     * Static, so every instance shares it; set to false when stopAvServer closes the server and in
     * dispose.
     */
    public static boolean serverRunning;
    /**
     * retryCount and errorCount are static and reset to zero in dispose.
     */
    public static int retryCount;
    public static int errorCount;

    /**
     * Handles the reply matched to a pending action. Only the five transmission and playback
     * action names are examined; for any other matched action the reply is dropped without an
     * event. The reply is cast to BaseResponse, so replies to these requests must have that type.
     */
    private void handleResponse(AvLogicAction action, Message message) {
        String actionName = action.getName();
        if (actionName.equals("AVLogic.action_av_transmission")
                || actionName.equals("AVLogic.action_av_play")
                || actionName.equals("AVLogic.action_av_stop")
                || actionName.equals("AVLogic.action_av_progress_change")
                || actionName.equals("AVLogic.action_av_change_volume")) {
            BaseResponse baseResponse = (BaseResponse) message;
            int resultType = baseResponse.getResultType();
            switch (resultType) {
                // A result type of 1 counts as success.
                case 1:
                    dispatchTransmissionResponse(action);
                    return;
                // These four codes fall through to sendFailure, which posts a failure response
                // carrying the code for each action it knows. Any other code posts a generic
                // av-failed action with the server's reason, or with the localized fallback text
                // when the reason is empty. For example, a stop reply with result -101 posts
                // nothing, because sendFailure ignores the stop action name.
                case -120:
                case -102:
                case -101:
                case -100:
                    break;
                default:
                    if(TextUtils.isEmpty(baseResponse.getFailReason())) {
                        ActionBus.getInstance().postEvent(
                                new AvLogicAction("AVLogic.action_av_failed",
                                        ServiceLocator.app().getContext().getString(R.string.av_operation_failed)));
                    } else {
                        ActionBus.getInstance().postEvent(
                                new AvLogicAction("AVLogic.action_av_failed", baseResponse.getFailReason()));
                    }
                    return;
            }
            sendFailure(action, resultType, baseResponse.getFailReason());
        }

    }

    /**
     * On success, a transmission at once sends a play command under a new play action, and only
     * then posts its own success response, so a play reply follows. Play and progress changes get
     * a success response; stop and volume replies produce no event.
     */
    private void dispatchTransmissionResponse(AvLogicAction action) {
        String actionName = action.getName();
        switch (actionName) {
            case "AVLogic.action_av_transmission":
                sendPlay(new AvLogicAction("AVLogic.action_av_play"));
                AvLogicAction transmissionResponse =
                        new AvLogicAction(action.getName() + "_response", SUCCESS);
                ActionBus.getInstance().postEvent(transmissionResponse);
                break;
            case "AVLogic.action_av_play":
            case "AVLogic.action_av_progress_change":
                AvLogicAction playResponse =
                        new AvLogicAction(action.getName() + "_response", SUCCESS);
                ActionBus.getInstance().postEvent(playResponse);
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty Message whose command id 6 is its only content; the reply is matched by
     * sequence like any other request.
     */
    private void sendStop(AvLogicAction action) {
        sendCommand(action, (byte) 6);
    }

    private void sendPlay(AvLogicAction action) {
        sendCommand(action, (byte) 7);
    }

    /**
     * Stops and releases the client and clears venom, so the next initVenom builds a new Venom
     * instead of reusing this one; clientBuffer keeps its old value.
     */
    private void releaseVenom() {
        XlogManager.debug(TAG, "releaseVenom");
        if (venom != null) {
            venom.stopClient(clientBuffer);
            venom.releaseClient(clientBuffer);
            venom = null;
        }
    }

    private void requestLcxIp(AvLogicAction action) {
        sendCommand(action, (byte) 15);
    }

    /**
     * Null extras and other types are ignored, and the previous values stay in place.
     */
    private void saveAvInfo(Object extra) {
        if (extra != null) {
            if (extra instanceof VideoInfo) {
                videoInfo = (VideoInfo) extra;
            } else if (extra instanceof ImageInfo) {
                audioInfo = (ImageInfo) extra;
            }
        }
    }

    private void sendCommand(AvLogicAction action, byte command) {
        sendMessage(action, command, new Message());
    }

    /**
     * The action is stored under its new sequence number before send is called, so a reply that
     * arrives at once can still find it. Every request uses version 60 and command type 8; only
     * the command id and the message body vary.
     */
    private void sendMessage(AvLogicAction action, byte command, Message message) {
        CommandConnection socket = ServiceLocator.network().getConnector();
        message.setVersion((byte) 60);
        int messageId = socket.nextSequence();
        pendingActions.put(messageId, action);
        message.setSequence(messageId);
        message.setCommandType((byte) 8);
        message.setCommandId(command);
        socket.send(message);
    }

    /**
     * The port comes from the action's code, as dispatched in init. The local device address is
     * formatted by ByteUtil and passed along with the relay ip and port from the response.
     * initVenom runs first, so any earlier client is stopped and released.
     */
    private void startVenom(LcxServerResponse message, int port) {
        XlogManager.debug(TAG, "startVenom: " + message.toString());
        initVenom();

        String ip = ByteUtil.formatIp(DeviceUtils.getIpAddress());

        venom.startClient(clientBuffer, message.getLcxServerIp(), message.getLcxServerPort(),
                ip,
                port, 5000);
    }

    private void stopAvServer() {
        HttpClient server = ServiceLocator.http().getClient("AVActivity/server");
        // Closes only a live server whose status is STATE_ON or 2; otherwise serverRunning is left
        // unchanged.
        if (server != null && server.isAlive() && (STATE_ON == server.getStatus() || 2 == server.getStatus())) {
            server.close();
            serverRunning = false;
        }
    }

    /**
     * Unlike releaseVenom, keeps the client and the Venom instance, so initVenom can reuse the
     * Venom later.
     */
    private void stopVenom() {
        XlogManager.debug(TAG, "stopVenom");
        if (venom != null) {
            venom.stopClient(clientBuffer);
        }
    }


    /**
     * params must be, in order: port (Integer), file path, type flag (int), url, then width and
     * height (Integers) when the flag is 1. A flag other than 1 sends type 0 with no size.
     */
    private void sendTransmission(AvLogicAction action, Object... params) {
        // The name is the text after the last slash; with no slash, lastIndexOf returns -1, so the
        // whole string is used. For example, /sdcard/Movies/a.mp4 gives a.mp4.
        String name = ((String) params[1]).substring(((String) params[1]).lastIndexOf('/') + 1);
        XlogManager.debug(TAG, "transmission: " + name + ", url: " + params[3] + ":" + params[0]);
        int type = 0;
        if ((int) params[2] == 1) {
            type = 1;
        }
        MediaTransformRequest request = new MediaTransformRequest();
        request.setPort((Integer) params[0]);
        String url = (String) params[3];
        // A leading slash is dropped, so /media/a.mp4 becomes media/a.mp4. This trimmed form is
        // stored in currentUrl and compared with the video ids of later notifications.
        if (url.startsWith("/")) {
            url = url.substring(1);
        }
        currentUrl = url;
        XlogManager.debug(TAG, "final url: " + url);
        request.setUri(url);
        request.setName(name);
        request.setType(type);
        if (type == 1) {
            request.setWidth((Integer) params[4]);
            request.setHeight((Integer) params[5]);
        }
        sendMessage(action, (byte) 1, request);
    }

    /**
     * Messages with a command id known to handleCommand are consumed there and never touch
     * pendingActions; any other message is treated as a reply and matched by sequence.
     */
    private void handleReceive(AvLogicAction action, Message message) {
        if (handleCommand(action, message)) {
            return;
        }
        int transactionId = message.getSequence();
        Iterator<Map.Entry<Integer, AvLogicAction>> iterator =
                pendingActions.entrySet().iterator();
        // The miss is logged once here when nothing is pending, or below after the last entry
        // fails to match.
        if (!iterator.hasNext()) {
            XlogManager.debug(TAG, "can't find message :" + message.toString());
        }
        while (iterator.hasNext()) {
            Map.Entry<Integer, AvLogicAction> entry = iterator.next();
            if (entry.getKey() == transactionId) {
                handleResponse(entry.getValue(), message);
                // Removing the entry through the iterator means a second reply with the same
                // sequence is logged as unmatched.
                iterator.remove();
                break;
            }
            if (!iterator.hasNext()) {
                XlogManager.debug(TAG, "can't find message :" + message.toString());
            }

        }
    }

    /**
     * sendCommand stores the change-url action, and then it is cleared along with every other
     * pending action, so its reply finds no entry and is only logged.
     */
    private void changeUrl(AvLogicAction action) {
        XlogManager.debug(TAG, "changeUrl");
        stopVenom();
        sendCommand(action, (byte) 14);
        clearPendingActions();
    }

    /**
     * The progress value is sent unchanged with command id 3; its reply reaches handleResponse as
     * a progress change.
     */
    private void sendProgress(AvLogicAction action, double progress) {
        MediaProgress mediaProgress = new MediaProgress();
        mediaProgress.setProgress(progress);
        sendMessage(action, (byte) 3, mediaProgress);
    }

    /**
     * The action's code is sent as the volume increment, with command id 4.
     */
    private void sendVolume(AvLogicAction action, int type) {
        MediaVolumn mediaVolumn = new MediaVolumn();
        mediaVolumn.setIncrement(type);
        sendMessage(action, (byte) 4, mediaVolumn);
    }

    private void clearPendingActions() {
        if (pendingActions != null) {
            pendingActions.clear();
        }
    }

    /**
     * Handles both exit and finish-exit actions. As in changeUrl, the pending map is cleared right
     * after the exit command is queued, so its reply is only logged.
     */
    private void finishExit(AvLogicAction action) {
        stopAvServer();
        sendCommand(action, (byte) 8);
        clearPendingActions();
    }

    /**
     * Play time is posted only for the stream in currentUrl; notifications for other streams are
     * dropped.
     */
    private void handlePlayTime(Message message) {
        MediaPlayTime playTime = (MediaPlayTime) message;
        if (currentUrl != null && currentUrl.equals(playTime.getVideoId())) {
            ActionBus.getInstance().postEvent(
                    new AvLogicAction("AVLogic.action_get_play_time", playTime.getPlayTime()));
        }
    }

    public AvLogic() {
        init();
        pendingActions = new ConcurrentHashMap<>();
    }

    @Override
    public void dispose() {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        subscription = null;
        if (pendingActions != null) {
            pendingActions.clear();
        }
        releaseVenom();
        pendingActions = null;
        DeviceUtils.refreshWifiInfo();
        ServiceLocator.http().registerClient("AVActivity/server");
        serverRunning = false;
        retryCount = 0;
        errorCount = 0;

    }

    @Override
    public void init() {
        // Only actions with one of these names reach the consumer below.
        String[] actions = new String[]{
            "AVLogic.action_av_start_venom",
            "AVLogic.action_save_avinfo",
            "AVLogic.action_av_change_volume",
            "AVLogic.action_get_videoinfo",
            "AVLogic.action_get_audioinfo",
            "AVLogic.action_av_request_lcx_ip",
            "AVLogic.action_receive",
            "AVLogic.action_av_progress_change",
            "AVLogic.action_av_transmission",
            "AVLogic.action_av_play",
            "AVLogic.action_av_stop",
            "AVLogic.action_av_exit",
            "AVLogic.action_av_change_url",
            "AVLogic.action_av_playing",
            "AVLogic.action_av_finish_exit"
        };
        subscription = ActionBus.observeSingleAction(AvLogicAction.class, actions).subscribe(
            new Consumer<AvLogicAction>() {
                @Override
                public void accept(AvLogicAction action) throws Exception {
                    switch (action.getName()) {
                        case "AVLogic.action_av_transmission":
                            // The transmission extra must be an Object[] in the order that
                            // sendTransmission reads it.
                            Object[] objects = (Object[]) action.getExtra();
                            sendTransmission(action, objects);
                            break;
                        case "AVLogic.action_receive":
                            // Incoming network messages arrive wrapped in a receive action, and
                            // that action is passed on, so events built in handleCommand are named
                            // after it.
                            handleReceive(action, action.getMessage());
                            break;
                        case "AVLogic.action_av_finish_exit":
                            finishExit(action);
                            break;
                        case "AVLogic.action_av_change_url":
                            changeUrl(action);
                            break;
                        case "AVLogic.action_save_avinfo":
                            saveAvInfo(action.getExtra());
                            break;
                        case "AVLogic.action_av_progress_change":
                            sendProgress(action, (Double) action.getExtra());
                            break;
                        case "AVLogic.action_av_start_venom":
                            // The start-venom action carries the relay response as its message and
                            // the local port as its code.
                            startVenom((LcxServerResponse) action.getMessage(), action.getCode());
                            break;
                        case "AVLogic.action_av_request_lcx_ip":
                            requestLcxIp(action);
                            break;
                        case "AVLogic.action_get_audioinfo": {
                            // Replies with whatever was last saved, which may be null.
                            BaseAction audioInfoResponse =
                                new AvLogicAction("AVLogic.action_get_audioinfo_response");
                            audioInfoResponse.setExtra(audioInfo);
                            ActionBus.getInstance().postEvent(audioInfoResponse);
                        }
                        break;
                        case "AVLogic.action_av_exit":
                            finishExit(action);
                            break;
                        case "AVLogic.action_av_play":
                            sendPlay(action);
                            break;
                        case "AVLogic.action_av_stop":
                            sendStop(action);
                            break;
                        case "AVLogic.action_av_change_volume":
                            sendVolume(action, action.getCode());
                            break;
                        case "AVLogic.action_get_videoinfo": {
                            BaseAction videoInfoResponse =
                                new AvLogicAction("AVLogic.action_get_videoinfo_response");
                            videoInfoResponse.setExtra(videoInfo);
                            ActionBus.getInstance().postEvent(videoInfoResponse);
                        }
                    }
                }
            });
    }

    /**
     * Reuses an existing Venom but first stops and releases its old client; each call then creates
     * a new client handle and registers a new observer on it.
     */
    private void initVenom() {
        XlogManager.debug(TAG, "initVenom");
        if (venom == null) {
            venom = new Venom();
        } else if (clientBuffer != null) {
            venom.stopClient(clientBuffer);
            venom.releaseClient(clientBuffer);
        }
        clientBuffer = venom.createClient();
        venom.setClientObserver(clientBuffer, new IVenomClientObserver() {
            @Override
            public void onConnectStateCallback(boolean b) {
                XlogManager.debug(TAG, "onConnectStateCallback: " + b);
                // Only a successful connection posts start-venom-finish; a lost or failed
                // connection is only logged.
                if (b) {
                    ActionBus.getInstance().postEvent(
                            new AvLogicAction("AVLogic.action_av_start_venom_finish"));
                }
            }
        });
    }

    /**
     * The message must be a MediaIdentify. While no transmission has set currentUrl, no message
     * matches.
     */
    private boolean isCurrentVideo(Message message) {
        MediaIdentify mediaIdentify = (MediaIdentify) message;
        return currentUrl != null && currentUrl.equals(mediaIdentify.getVideoId());
    }

    /**
     * Only transmission, play and progress-change actions get a failure response. The transmission
     * response carries FAILED in desc and the server's reason as extra; the other two carry the
     * code and FAILED through the constructor.
     */
    private void sendFailure(AvLogicAction action, int code, String desc) {
        String name = action.getName();
        switch (name) {
            case "AVLogic.action_av_transmission": {
                BaseAction transmissionResponse =
                        new AvLogicAction(action.getName() + "_response");
                transmissionResponse.setCode(code);
                transmissionResponse.setDesc(FAILED);
                transmissionResponse.setExtra(desc);
                ActionBus.getInstance().postEvent(transmissionResponse);
            }
            break;
            case "AVLogic.action_av_play":
            case "AVLogic.action_av_progress_change": {
                AvLogicAction playResponse = new AvLogicAction(action.getName() + "_response", code, FAILED);
                ActionBus.getInstance().postEvent(playResponse);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns true when the command id marks an unsolicited notification, so no pending action is
     * looked up. The action here is always the receive action, so events built from its name are
     * called AVLogic.action_receive_response.
     */
    private boolean handleCommand(AvLogicAction action, Message message) {
        switch (message.getCommandId()) {
            case 109: {
                if (isCurrentVideo(message)) {
                    // For the current stream, a version below 2 posts finish-exit, which comes
                    // back through init and runs finishExit; a higher version forwards the
                    // message.
                    if (message.getVersion() < 2) {
                        ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_finish_exit"));
                    } else {
                        AvLogicAction videoPlayEvent =
                            new AvLogicAction(action.getName() + "_response", message);
                        ActionBus.getInstance().postEvent(videoPlayEvent);
                    }
                }
                return true;
            }
            case 111: {
                if (isCurrentVideo(message)) {
                    AvLogicAction videoPlayProgressEvent =
                        new AvLogicAction(action.getName() + "_response", message);
                    ActionBus.getInstance().postEvent(videoPlayProgressEvent);
                }
                return true;
            }
            case 112: {
                if (isCurrentVideo(message)) {
                    AvLogicAction videoPlayEvent =
                        new AvLogicAction(action.getName() + "_response", message);
                    ActionBus.getInstance().postEvent(videoPlayEvent);
                }
                return true;
            }
            // Forwarded without the currentUrl check.
            case 115: {
                AvLogicAction response =
                    new AvLogicAction(action.getName() + "_response", message);
                ActionBus.getInstance().postEvent(response);
                return true;
            }
            case 110: {
                if (isCurrentVideo(message)) {
                    ActionBus.getInstance().postEvent(
                            new AvLogicAction("AVLogic.server_error"));
                }
                return true;
            }
            // Stops the server and posts server-exit with the close type, then disposes this
            // instance and clears AVActivity.sAVLogic, so this instance handles no further
            // actions.
            case 113: {
                stopAvServer();
                AvLogicAction videoPlayProgressEvent =
                        new AvLogicAction("AVLogic.server_exit",
                                ((CloseBaseResponse) message).getType());
                ActionBus.getInstance().postEvent(videoPlayProgressEvent);
                dispose();
                AVActivity.sAVLogic = null;
                return true;
            }
            case 102: {
                handlePlayTime(message);
                return true;
            }
            default:
                return false;
        }
    }
}
