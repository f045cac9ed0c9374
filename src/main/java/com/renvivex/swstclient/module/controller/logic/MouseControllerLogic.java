/*
 * Turns mouse, keyboard and remote-control actions from the action bus into protocol messages for
 * the controlled device, and turns the device's replies back into result actions. init subscribes
 * three handlers. Button and absolute move events go through sendPointerEvent. Scroll and relative
 * moves go to their own senders. Start, stop, text, keys, volume and received replies go through a
 * name switch. Positions are scaled from local screen pixels to a 0..65535 range, and timed
 * packets carry milliseconds since this component was created. Every packet uses command type 3
 * and the one connection taken from the session at construction; a start reply can bind that
 * connection to a port, and dispose disconnects it.
 */
package com.renvivex.swstclient.module.controller.logic;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.TextUtils;

import app.services.ServiceLocator;

import transport.ControllerConnection;

import com.renvivex.easiair.protocol.CloseBaseResponse;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.remotecontrol.InputText;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlRequest;
import com.renvivex.easiair.protocol.remotecontrol.RemoteControlResponse;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyDirection;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyFunction;
import com.renvivex.easiair.protocol.remotecontrol.UdpKeyVolume;
import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.params.MouseParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import com.renvivex.infocus.client.R;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class MouseControllerLogic extends BaseComponent {
    /**
     * Upper end of the device-independent coordinate range that every pointer position and offset
     * is scaled into.
     */
    private static final int MAX_COORD = 65535;
    /**
     * Fetched once in the constructor and never reassigned, so every send, bind and disconnect in
     * this class goes through this same session object.
     */
    private ControllerConnection connection;

    // 实时时钟开始时间
    private long startRealtime = SystemClock.elapsedRealtime();

    public MouseControllerLogic() {
        // The session must already exist when the component is built, because later calls use this
        // reference without fetching it again.
        connection = ServiceLocator.network().getSession();
    }

    /**
     * With params, the position is scaled to the 0..65535 range and enable is 1; with null params
     * only enable 0 and the timestamp are set, so X and Y keep UdpPoint's own defaults. Unlike the
     * key, volume and scroll packets, this one goes through sendMessage and so gets the
     * connector's sequence number.
     */
    private void sendPointerEvent(byte eventType, MouseParams mouseParams) {
        UdpPoint point = new UdpPoint();
        if (mouseParams == null) {
            point.setEnable(0);
        } else {
            Point point1 = scalePoint((int) mouseParams.getX(), (int) mouseParams.getY(), mouseParams.getScreenSize());
            point.setX(point1.x);
            point.setY(point1.y);
            point.setEnable(1);
        }
        // Milliseconds since this component was constructed, truncated to int; the same formula
        // stamps the volume, key, scroll and offset packets.
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendMessage((byte) 3, eventType, point);
    }

    /**
     * Asks the device to start remote control as command 3/1, with the request type taken from the
     * action's code; the device's reply is processed by handleResponse when it is delivered
     * through action_receive.
     */
    private void sendStartRequest(int requestType) {
        RemoteControlRequest req = new RemoteControlRequest();
        req.setRequestType(requestType);
        ServiceLocator.messages().sendMessage((byte) 3, (byte) 1, req);
    }

    private void sendStopRequest() {
        ServiceLocator.messages().sendCommand((byte) 3, (byte) 2);
    }

    private void sendKeyboardText(String content) {
        InputText text = new InputText();
        text.setContent(content);
        ServiceLocator.messages().sendMessage((byte) 3, (byte) 3, text);
    }

    /**
     * Uses the connector's current sequence number, whereas the key, volume, scroll and offset
     * senders call sendCommand directly with sequence 0.
     */
    private void sendMessage(byte cmdType, byte cmdId, Message message) {
        sendCommand(cmdType, cmdId, ServiceLocator.network().getConnector().getSequence(), message);
    }

    /**
     * Fills every header field (type, id, protocol version 60, sequence) before sending, so
     * callers only need to build the payload.
     */
    private void sendCommand(byte cmdType, byte cmdId, int index, Message message) {
        message.setCommandType(cmdType);
        message.setCommandId(cmdId);
        message.setVersion((byte) 60);
        message.setSequence(index);
        connection.send(message);
    }

    /**
     * Volume change goes as command 3/62, with the increment passed through unchanged from the
     * action code.
     */
    private void sendVolume(int volume) {
        UdpKeyVolume udpKeyVolume = new UdpKeyVolume();
        udpKeyVolume.setIncrement(volume);
        udpKeyVolume.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendCommand((byte) 3, (byte) 62, 0, udpKeyVolume);
    }

    /**
     * Backspace has no payload, so it is sent as a bare command 3/4 through the message service
     * instead of the session connection.
     */
    private void sendBackspace() {
        ServiceLocator.messages().sendCommand((byte) 3, (byte) 4);
    }

    private void sendKeyDirection(int direction) {
        UdpKeyDirection udpKeyDirection = new UdpKeyDirection();
        udpKeyDirection.setDirection(direction);
        udpKeyDirection.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendCommand((byte) 3, (byte) 61, 0, udpKeyDirection);
    }

    private void sendKeyFunction(int function) {
        UdpKeyFunction udpKeyFunction = new UdpKeyFunction();
        udpKeyFunction.setFunction(function);
        udpKeyFunction.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendCommand((byte) 3, (byte) 63, 0, udpKeyFunction);
    }

    /**
     * Maps a pixel position to 0..65535 by its fraction of the screen size. For example, x=540 on
     * a 1080-wide screen gives 0.5, and 65535 * 0.5 = 32767.5 truncates to 32767; y is scaled the
     * same way against the height.
     */
    private Point scalePoint(int x, int y, Point screenSize) {
        final float dx = (float) x / screenSize.x;
        final float dy = (float) y / screenSize.y;
        return new Point((int) (MAX_COORD * dx), (int) (MAX_COORD * dy));
    }

    private void disconnect() {
        connection.disconnect();
    }

    /**
     * Routes device replies by command id: 101 is the start-control reply and 102 the server's
     * close notice. Any other id is ignored.
     */
    private void handleResponse(Message message) {
        if (101 == message.getCommandId()) {
            RemoteControlResponse response = (RemoteControlResponse) message;
            byte version = response.getVersion();
            int port = response.getPort();
            // Replies with version below 2 carry no result code, so the port is bound at once and
            // no success action is posted.
            if (version < 2) {
                connectPort(port);
            } else {
                handleControlResult(response.getResultType(), port, response.getFailReason());
            }
        } else if (102 == message.getCommandId()) {
            CloseBaseResponse response = (CloseBaseResponse) message;
            sendActionServerExit(response.getType());
        }
    }

    /**
     * Maps the result code to an outcome. 1 binds the port and reports success. -100 drops the
     * connection and reports the generic failure text. -102 and -101 post their own actions. Any
     * other code reports the device's failReason, or a default text when that is null or empty.
     */
    private void handleControlResult(int result, int port, String failReason) {
        Context context = ServiceLocator.app().getContext();
        switch (result) {
            case 1:
                connectPort(port);
                sendActionControlSuc();
                break;
            case -100:
                disconnect();
                sendActionControlFailed(context.getString(R.string.controller_control_failed));
                break;
            case -102:
                sendActionServerDeny();
                break;
            case -101:
                sendActionControlOutOfRange();
                break;
            default:
                if (TextUtils.isEmpty(failReason)) {
                    sendActionControlFailed(context.getString(R.string.controller_control_failed_default));
                } else {
                    sendActionControlFailed(failReason);
                }
                break;
        }
    }

    /**
     * Binds the session connection to the port the device returned in its reply.
     */
    private void connectPort(int port) {
        connection.bind(port);
    }

    /**
     * Relative moves go as command 25 with enable 0, while absolute moves from action_move use the
     * same id with enable 1. Offsets are scaled by 65535/width and 65535/height of the params'
     * screen size, falling back to the cached device screen size when the params carry none.
     */
    @SuppressWarnings({"UnnecessaryLocalVariable", "SuspiciousNameCombination"})
    private void sendMouseOffsetMove(MouseParams mouseParams) {
        UdpPoint point = new UdpPoint();
        final Point realSize;
        if (mouseParams.getScreenSize() != null) {
            realSize = mouseParams.getScreenSize();
        } else {
            final int realHeight = DeviceUtils.getCachedScreenHeight();
            final int realWidth = DeviceUtils.getCachedScreenWidth();
            realSize = new Point(realWidth, realHeight);
        }
        point.setX(MAX_COORD * mouseParams.getX() / realSize.x);
        point.setY(MAX_COORD * mouseParams.getY() / realSize.y);
        point.setEnable(0);
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendCommand((byte) 3, (byte) 25, 0, point);
    }

    /**
     * Scroll goes as command 29 with X fixed at 0 and only the Y value scaled by 65535/height.
     * Here the screen size is read from the params alone.
     */
    private void sendMouseScroll(MouseParams mouseParams) {
        UdpPoint point = new UdpPoint();
        Point realSize = mouseParams.getScreenSize();
        point.setX(0.0);
        point.setY(MAX_COORD * mouseParams.getY() / realSize.y);
        point.setEnable(1);
        point.setTimeStamp((int) (SystemClock.elapsedRealtime() - startRealtime));
        sendCommand((byte) 3, (byte) 29, 0, point);
    }

    /**
     * Result actions are posted on the shared ActionBus under MouseControllerLogic.* names for
     * other components to observe.
     */
    private void sendActionControlSuc() {
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_control_success"));
    }

    private void sendActionControlFailed(String message) {
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_control_failed", message));
    }

    private void sendActionServerDeny() {
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_server_deny"));
    }

    private void sendActionControlOutOfRange() {
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_control_out_of_range"));
    }

    /**
     * The close reply's type travels as the action's payload.
     */
    private void sendActionServerExit(int type) {
        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_server_exit", type));
    }

    /**
     * The parent's disposal runs first, then the session connection is closed.
     */
    @Override
    public void dispose() {
        super.dispose();
        connection.disconnect();
    }

    @Override
    public void init() {
        // Each of these names is mapped to a pointer command id in the switch below.
        String[] eventCollectorAction = new String[]{
                "MouseControllerLogic.action_left_down",
                "MouseControllerLogic.action_left_up",
                "MouseControllerLogic.action_right_down",
                "MouseControllerLogic.action_right_up",
                "MouseControllerLogic.action_move",
                "MouseControllerLogic.action_left_single_click",
                "MouseControllerLogic.action_right_single_click",
                "MouseControllerLogic.action_double_click",
        };

        Disposable eventCollectorDisposable =
                observeActions(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class, eventCollectorAction)
                        .subscribe(ActionBus.wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams>>() {
                            @Override
                            public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams> action) throws Exception {
                                // Left down/up 21/22, right down/up 23/24, move 25, left/right
                                // single click 26/27, double click 28. -1 marks a name not in the
                                // list, and nothing is sent for it.
                                int cmd;
                                switch (action.getName()) {
                                    case "MouseControllerLogic.action_left_down":
                                        cmd = 21;
                                        break;
                                    case "MouseControllerLogic.action_left_up":
                                        cmd = 22;
                                        break;
                                    case "MouseControllerLogic.action_right_down":
                                        cmd = 23;
                                        break;
                                    case "MouseControllerLogic.action_right_up":
                                        cmd = 24;
                                        break;
                                    case "MouseControllerLogic.action_move":
                                        cmd = 25;
                                        break;
                                    case "MouseControllerLogic.action_left_single_click":
                                        cmd = 26;
                                        break;
                                    case "MouseControllerLogic.action_right_single_click":
                                        cmd = 27;
                                        break;
                                    case "MouseControllerLogic.action_double_click":
                                        cmd = 28;
                                        break;
                                    default:
                                        cmd = -1;
                                        break;
                                }

                                if (cmd != -1) {
                                    XlogManager.debug("Mouse", "event cmd:" + cmd);
                                    sendPointerEvent((byte) cmd, action.getData());
                                }
                            }
                        }));
        disposables.add(eventCollectorDisposable);

        // These two actions carry deltas rather than absolute points, so they bypass
        // sendPointerEvent and use dedicated senders with fixed command ids.
        String[] scrollAction = new String[]{
                "MouseControllerLogic.action_mouse_scroll",
                "MouseControllerLogic.action_mouse_offset_move",
        };

        Disposable scrollDisposable = observeActions(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class, scrollAction)
                .subscribe(ActionBus.wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams>>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams> action) throws Exception {

                        switch (action.getName()) {
                            case "MouseControllerLogic.action_mouse_offset_move":
                                sendMouseOffsetMove(action.getData());
                                XlogManager.debug("Mouse",
                                        "sendActionMouseOffsetMove cmd X:" + action.getData().getX()
                                                + ", Y:" + action.getData().getY());
                                break;
                            case "MouseControllerLogic.action_mouse_scroll":
                                sendMouseScroll(action.getData());
                                XlogManager.debug("Mouse",
                                        "sendActionMouseScroll cmd Y:" + action.getData().getY());
                                break;
                            default:
                                break;
                        }
                    }
                }));


        disposables.add(scrollDisposable);

        // Start, direction, volume and function read their int argument from the action code,
        // keyboard text reads desc, and action_receive passes the attached protocol message to
        // handleResponse.
        String[] controllerActions = new String[]{
                "MouseControllerLogic.action_start_request",
                "MouseControllerLogic.action_stop_request",
                "MouseControllerLogic.action_send_keyboard_string",
                "MouseControllerLogic.action_send_backspace",
                "MouseControllerLogic.action_receive",
                "MouseControllerLogic.action_remote_size",
                "MouseControllerLogic.action_direction",
                "MouseControllerLogic.action_volume",
                "MouseControllerLogic.action_function",
        };

        Disposable controlDisposable = observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class, controllerActions)
                .subscribe(ActionBus.wrapConsumer(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams>>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<MouseParams> action) throws Exception {
                        switch (action.getName()) {
                            case "MouseControllerLogic.action_send_backspace":
                                sendBackspace();
                                break;
                            case "MouseControllerLogic.action_start_request":
                                sendStartRequest(action.getCode());
                                break;
                            case "MouseControllerLogic.action_stop_request":
                                sendStopRequest();
                                break;
                            case "MouseControllerLogic.action_send_keyboard_string":
                                sendKeyboardText(action.getDesc());
                                break;
                            case "MouseControllerLogic.action_receive":
                                handleResponse(action.getMessage());
                                break;
                            case "MouseControllerLogic.action_direction":
                                sendKeyDirection(action.getCode());
                                break;
                            case "MouseControllerLogic.action_volume":
                                sendVolume(action.getCode());
                                break;
                            case "MouseControllerLogic.action_function":
                                sendKeyFunction(action.getCode());
                                break;
                            default:
                                break;

                        }

                    }
                }));

        // All three subscriptions are kept in the inherited disposables collection alongside any
        // the base component holds.
        disposables.add(controlDisposable);
    }
}
