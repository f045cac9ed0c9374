/*
 * Links the app's action bus to the connection protocol with a screen-sharing receiver. Named
 * ConnectServerAction events from the bus become outgoing requests through MessageSender. Incoming
 * protocol messages arrive as "action_receive" and are routed by command id into further bus
 * events and settings updates. Three fields hold state across calls: the pin recorded before
 * connecting, the receiver's latest window count and the server lock flag. A Wi-Fi state receiver
 * is registered at construction and unregistered in dispose. init must run before any bus action
 * is handled.
 */
package com.renvivex.swstclient.logic;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.connect.ActiveState;
import com.renvivex.easiair.protocol.connect.BaseGranted;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.connect.ConnectResponse;
import com.renvivex.easiair.protocol.connect.FlexibleMessage;
import com.renvivex.easiair.protocol.connect.FullScreenMessage;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.easiair.protocol.connect.LockModeChangeMessage;
import com.renvivex.easiair.protocol.connect.LockState;
import com.renvivex.easiair.protocol.connect.UndefinedMessage;
import com.renvivex.easiair.protocol.connect.WindowCount;
import com.renvivex.easiair.protocol.flexible.ChromeOSEnv;
import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.NetworkStateReceiver;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.discover.data.ServerInfo;
import com.renvivex.swstclient.discover.data.ServerRepository;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.BaseComponent;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.params.ConfirmParams;
import com.renvivex.swstclient.module.base.component.params.ReportParams;
import com.renvivex.swstclient.module.base.util.ByteUtil;
import com.renvivex.swstclient.module.base.util.AppVersionUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.InstallationIdUtil;
import com.renvivex.swstclient.module.network.util.MessageSender;
import app.device.session.DeviceInfo;
import app.devicemodel.DeviceConnection;
import app.services.ServiceLocator;
import device.LocalDeviceInfo;

import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.functions.Consumer;

/**
 * Holds per-connection state that the bus handlers in init read and change; network callbacks only
 * repost onto the bus.
 */
public class ConnectServerLogic extends BaseComponent implements
        NetworkStateReceiver.OnNetworkStateChangeListener {
    private static final String TAG = "ConnectServerLogic";
    /**
     * Action code sent with action_connect_complete; it only selects which analytics event
     * reportConnectSucceed emits, and any value other than these two reports nothing.
     */
    private static final int CONNECT_MODE_INPUT = 1;
    private static final int CONNECT_MODE_SEARCH = 2;
    /**
     * Set from the description of action_record_pin and copied into every later ConnectRequest;
     * stays null until the first record and keeps the last value across reconnects.
     */
    private String pinCode;
    /**
     * Starts at 0, is replaced by each window-count message (id 106), is decremented locally with
     * no lower bound, and is compared with the device limit before a grant.
     */
    private int windowCount;
    /**
     * Created and registered by the constructor, cleared in dispose, so dispose is meant to run
     * once per instance.
     */
    private NetworkStateReceiver networkReceiver;
    /**
     * True only when the latest LockState message had windowsLocked equal to 1; read when another
     * component queries the window lock.
     */
    private boolean serverLocked;

    /**
     * Registration happens here rather than in init, so Wi-Fi changes are reposted even before
     * init subscribes to any action.
     */
    public ConnectServerLogic() {
        initReceiver();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unregisters through the same application context the constructor used for registration.
        ShareApplication.getAppContext().unregisterReceiver(networkReceiver);
        networkReceiver = null;
    }

    @Override
    public void onNetworkStateChanged(boolean connected) {
        // This class does not subscribe to action_network_changed itself; the connectivity flag is
        // only forwarded as the action's extra for other listeners.
        XlogManager.debug("Fun-System", "onWifiChange isConnected: " + connected);
        BaseAction action = new ConnectServerAction("ConnectServerLogic.action_network_changed");
        action.setExtra(connected);
        ActionBus.getInstance().postEvent(action);
    }

    @Override
    public void init() {
        // One subscription covers all thirteen action names and the switch below picks the
        // handler; adding it to disposables lets dispose end it.
        Disposable subscription = observeSingleAction(ConnectServerAction.class,
                                                      "ConnectServerLogic.action_connect_complete", "ConnectServerLogic.action_record_pin",
                                                      "ConnectServerLogic.action_receive", "ConnectServerLogic.change_server_lock_state",
                                                      "ConnectServerLogic.action_query_window_lock", "ConnectServerLogic.action_grab_screen",
                                                      "ConnectServerLogic.action_get_window_num", "ConnectServerLogic.action_reduce_window_num",
                                                      "ConnectServerLogic.action_exit_grant", "ConnectServerLogic.action_report_addition_state",
                                                      "ConnectServerLogic.action_report_state_normal", "ConnectServerLogic.action_report_state",
                                                      "ConnectServerLogic.action_control_mode_change").subscribe(new Consumer<ConnectServerAction>() {
            @Override
            public void accept(ConnectServerAction action) throws Exception {
                String actionName = action.getName();
                switch (actionName) {
                    // The action code is the IP acquire type for analytics, and the boolean extra
                    // becomes connectType 1 or 0. Analytics is reported before the request goes
                    // out.
                    case "ConnectServerLogic.action_connect_complete":
                        reportConnectSucceed(action.getCode());
                        sendConnectRequest((boolean) action.getExtra());
                        break;

                    case "ConnectServerLogic.action_grab_screen":
                        sendFullScreen((boolean) action.getExtra());
                        break;

                    case "ConnectServerLogic.action_exit_grant":
                        sendExitGrant();
                        break;

                    case "ConnectServerLogic.action_query_window_lock":
                        // A reply is posted only while locked; when unlocked the querier gets no
                        // event at all.
                        if (serverLocked == true) {
                            ActionBus.getInstance().postEvent(new ConnectServerAction(
                                    "ConnectServerLogic.action_server_lock_window", 1));
                        }

                        break;

                    case "ConnectServerLogic.change_server_lock_state":
                        // The new lock state is the inverse of connectMode().isEnabled() read
                        // before the update. sendLockModeChange runs afterwards, so the message
                        // carries whatever isEnabled reports once setAutoMode has been applied.
                        onServerLockStateChanged(!ServiceLocator.connectMode().isEnabled());
                        sendLockModeChange();
                        break;
                    case "ConnectServerLogic.action_record_pin":
                        // Must arrive before action_connect_complete for the pin to go into that
                        // connect request.
                        pinCode = action.getDesc();
                        break;

                    case "ConnectServerLogic.action_get_window_num":
                        ActionBus.getInstance().postEvent(new ConnectServerAction(
                                "ConnectServerLogic.action_get_window_num_response", windowCount));
                        break;

                    case "ConnectServerLogic.action_reduce_window_num":
                        // Local estimate only; the next window-count message from the receiver
                        // overwrites it.
                        windowCount--;
                        break;

                    case "ConnectServerLogic.action_receive":
                        // The message is passed as the single vararg element that dispatchMessage
                        // reads.
                        dispatchMessage(action.getMessage());
                        break;

                    case "ConnectServerLogic.action_report_state_normal":
                        // The extra must be a View whose id chooses disconnect, touch toggle or
                        // disconnect-all in onActionClick.
                        onActionClick((View) action.getExtra());
                        break;
                    case "ConnectServerLogic.action_report_state":
                        ConfirmParams params = (ConfirmParams) action.getData();
                        handleConfirmResult(params);
                        break;
                    case "ConnectServerLogic.action_report_addition_state":
                        ReportParams reportParams = (ReportParams) action.getData();
                        reportAdditionState(reportParams.getView());
                        break;
                    case "ConnectServerLogic.action_control_mode_change":
                        updateConnectMode(action.getCode());
                        break;

                    default:
                        break;
                }
            }
        });
        disposables.add(subscription);
    }

    /**
     * 根据返回的消息体分发消息
     */
    private void dispatchMessage(Object... objects) {
        // Only the first argument is used, and it must be a protocol Message.
        Message message = (Message) objects[0];
        byte id = message.getCommandId();
        // Each case casts to the concrete message type expected for that command id, so a
        // mismatched id and type throws ClassCastException; unknown ids are ignored.
        switch (id) {
            case 101:
                onConnectResponse(message);
                break;
            case 114:
                onDeviceListUpdate(message);
                break;
            case 112:
                onServerGrant(message);
                break;
            case 109:
                onActiveStateReceived(message);
                break;
            case 110:
                onLockStateReceived(message);
                break;
            case 106:
                onWindowCountReceived(message);
                break;
            case 105:
                // The stored full-screen flag is read back from ClientSettings for the report, so
                // listeners see the value as settings hold it. Outgoing full-screen requests use
                // command byte 5, while this incoming state uses id 105.
                FullScreenMessage fullscreenm = (FullScreenMessage) message;
                ClientSettings.getInstance().setFullScreen(fullscreenm.getFullScreen());
                BaseAction action = new ConnectServerAction("ConnectServerLogic.action_grab_screen_report");
                action.setExtra(ClientSettings.getInstance().isFullScreen());
                ActionBus.getInstance().postEvent(action);
                break;
            case 118:
                // Auto-connect is enabled before the lock state is applied; the toast event
                // follows only when the new mode is locked.
                ServiceLocator.connectMode().setAutoConnect(true);
                LockModeChangeMessage controlModeChangeMessage = (LockModeChangeMessage) message;
                onServerLockStateChanged(controlModeChangeMessage.getLockMode());
                showServerLockedToast(controlModeChangeMessage.getLockMode());
                break;

            case 111:
                // The text of an undefined message is forwarded unchanged as action_report_msg.
                ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_report_msg",
                        ((UndefinedMessage) message).getMessage()));
                break;

            case 102:
                onServerDisconnect();
                break;
            case 67:
                // Flexible messages are routed through a separate dispatcher singleton instead of
                // this switch.
                FlexibleMessageDispatcher.getInstance().dispatch((FlexibleMessage) message);
                break;
            default:
                break;
        }
    }

    private void initReceiver() {
        XlogManager.debug(TAG, "ConnectServerLogic init register network state receiver");
        networkReceiver = new NetworkStateReceiver();
        networkReceiver.setOnNetworkStateChangeListener(this);
        IntentFilter intentFilter = new IntentFilter();
        // Only the Wi-Fi network-state broadcast is filtered, so the listener hears of no other
        // connectivity changes.
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        ShareApplication.getAppContext().registerReceiver(networkReceiver, intentFilter);
    }

    private boolean isSwitchStateActive(DeviceInfo deviceInfo, int switchIndex) {
        Function function = ServiceLocator.device().selectFunction(deviceInfo.getFunctions());
        // The switch counts as active when indexOf on the selected function's state and the switch
        // index returns 17.
        return ServiceLocator.device().indexOf(function.getState(), switchIndex) == 17;
    }

    private boolean isSpecialDeviceType(DeviceInfo deviceInfo) {
        boolean isSpecialStype = false;
        Function function = ServiceLocator.device().selectFunction(deviceInfo.getFunctions());
        // Only function type 4 counts as special; special devices skip the confirmation prompt.
        if (function.getType() == 4) {
            isSpecialStype = true;
        }
        return isSpecialStype;
    }

    /**
     * 设备支持灵活接口 && 当前switch处于活跃状态 && 不是特殊设备类型时，需要先弹出控制确认
     */
    private boolean canControlConfirm(DeviceInfo deviceInfo, int switchIndex) {
        // The size check short-circuits first, so selectFunction in isSwitchStateActive runs only
        // on a non-empty function list of a flexible-capable device.
        boolean flexibleAndActive = deviceInfo.getFunctions().size() != 0 && ServiceLocator
                .device().isFlexibleSupported(deviceInfo) && isSwitchStateActive(deviceInfo, switchIndex);
        // Example: non-empty functions, flexible support, active switch and a device id, but
        // function type 4, gives false, so handleConfirmResult grants without asking.
        return flexibleAndActive && ServiceLocator.device().getDeviceId() != null &&
               !isSpecialDeviceType(deviceInfo);
    }

    private boolean isIdleDeviceAtPosition(DeviceInfo deviceInfo, int position) {
        // Idle means the device has no functions and indexOf(0, position) returns 16; only this
        // case is blocked by the window limit.
        return deviceInfo.getFunctions().isEmpty()
               && ServiceLocator.device().indexOf(0, position) == 16;
    }

    /**
     * 构造用于一次断开全部连接的本机设备信息
     */
    private DeviceInfo createLocalDeviceInfo() {
        // Used by disconnect-all on receivers at 3.4.0 or newer and sent with state 20.
        // buildGranted reads its name, token, retry count and error code.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setToken("whatever");
        deviceInfo.setDeviceName(LocalDeviceInfo.getInstance().getDeviceName());
        deviceInfo.setTimeout(1);
        deviceInfo.setPort(60);
        return deviceInfo;
    }

    /**
     * 服务端处于锁定状态时提示
     */
    private void showServerLockedToast(boolean serverLocked) {
        // Nothing is posted when the server is unlocked.
        if (serverLocked == true) {
            ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.server_locked_state_toast"));
        }
    }

    private void reportConnectSucceed(int ipAcquireType) {
        XlogManager.debug(TAG, "onConnectSucceedEvent ipAcquireType: " + ipAcquireType);
        // Example: code 1 reports client_connect_input with result_str and connect_mode, which is
        // "advance" or "6-digit"; code 2 reports client_connect_search with result_str only.
        if (ipAcquireType == CONNECT_MODE_INPUT) {
            Map<String, Object> param = new HashMap<String, Object>(2);
            param.put("result_str", "Success");
            param.put("connect_mode", getConnectModeName());
            FridayReportUtil.reportEventWithMap("client_connect_input", param);
        } else if (ipAcquireType == CONNECT_MODE_SEARCH) {
            FridayReportUtil.reportEventWithParam("client_connect_search",
                                                  "result_str", "Success");
        }
    }

    private void onServerLockStateChanged(boolean isLocked) {
        // Auto mode takes the lock flag, then a change event with no payload is posted.
        ServiceLocator.connectMode().setAutoMode(isLocked);
        ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.server_lock_state_change"));
    }

    private void sendLockModeChange() {
        LockModeChangeMessage msg = new LockModeChangeMessage();
        // Sent as request (1, 18) and carries the current enabled value of the connect mode.
        msg.setLockMode(ServiceLocator.connectMode().isEnabled());
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 18,
                                             msg);
    }

    private void onServerGrant(Message message) {
        BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_grant");
        // The extra is the result of isValidMessage for the grant message; the message itself is
        // not forwarded.
        action.setExtra(ServiceLocator.device().isValidMessage(message));
        ActionBus.getInstance().postEvent(action);
    }

    private void onActiveStateReceived(Message message) {
        ActiveState activeState = (ActiveState) message;
        int activated = activeState.getActivated();
        ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_registered", activated));
    }

    private void onLockStateReceived(Message message) {
        int lockState = ((LockState) message).getWindowsLocked();
        // Any value other than 1 clears the lock flag; the raw value still goes out with the
        // notice.
        serverLocked = lockState == 1;

        ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_server_lock_window", lockState));
    }

    private void onDeviceListUpdate(Message message) {
        // The device registry is updated before the list-change event, so listeners see the new
        // list.
        ServiceLocator.device().onMessage(message);
        // post message
        ActionBus.getInstance().postEvent(new DeviceAction("DeviceLogic.action_device_list_change"));
    }

    private void onConnectResponse(Message message) {
        ConnectResponse response = (ConnectResponse) message;
        // Result 1 is success. On that path settings, receiver name, connect mode and functions
        // are applied before the receiver-type and success events are posted, and history is saved
        // last. Result -100 or -101 posts a failure flagged false, -104 posts one flagged true.
        if (response.getResultType() == 1) {
            applyConnectResponseConfig(response.getReceiverType(), response.getReceiverVersion(),
                                       response.getVersion(), response.getFlavor(), response.isInSameNetwork());
            ClientSettings.getInstance().setReceiverName(response.getReceiverName());
            updateConnectMode(response.getControlMode());
            updateFunctions(response.getFunctions());
            BaseAction action = new ConnectServerAction("ConnectServerLogic.action_get_receiver_type");
            action.setCode(response.getReceiverType());
            // The extra is the receiver's maximum window count, or 6 when reading it throws.
            action.setExtra(getMaxWindowCountSafe(response));
            ActionBus.getInstance().postEvent(action);
            ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_server_response_success"));
            saveConnectHistory(response.getReceiverName(), response.getDeviceUuid());
        } else if (response.getResultType() == -100) {
            BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_response_failure",
                                                        ShareApplication.getAppContext().getString(R.string.connect_error), false);
            ActionBus.getInstance().postEvent(action);
        } else if (response.getResultType() == -101) {
            BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_response_failure",
                                                        ShareApplication.getAppContext().getString(R.string.connect_maxconnect_fail), false);
            ActionBus.getInstance().postEvent(action);
        } else if (response.getResultType() == -104) {
            BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_response_failure",
                                                        ShareApplication.getAppContext().getString(R.string.client_version_too_old), true);
            ActionBus.getInstance().postEvent(action);
        } else {
            // For any other result code the server's reason text is used when non-empty, else a
            // generic unknown-failure string; both are flagged true.
            String reason = response.getFailReason();
            if (TextUtils.isEmpty(reason)) {
                BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_response_failure",
                                                            ShareApplication.getAppContext().getString(R.string.unknown_failure), true);
                ActionBus.getInstance().postEvent(action);
            } else {
                BaseAction action = new ConnectServerAction("ConnectServerLogic.action_server_response_failure", reason,
                                                            true);
                ActionBus.getInstance().postEvent(action);
            }
        }
    }

    private void onServerDisconnect() {
        ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_server_response_disconnect"));
    }

    private void onWindowCountReceived(Message message) {
        WindowCount windowCountObj = (WindowCount) message;
        int windowCountVal = windowCountObj.getNumOfWindows();
        // The registry receives the new window count before the local field is replaced.
        ServiceLocator.device().removeDevice(windowCountVal);
        // Compares the old value, so it must run before the assignment below. Example: previous 1,
        // new 2 shows the grab hint; previous 2, new 3 does not.
        if (windowCount <= 1 && windowCountVal >= 2) {
            ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_show_grab_screen_hint"));
        }
        windowCount = windowCountVal;
        ActionBus.getInstance().postEvent(new ConnectServerAction("ConnectServerLogic.action_server_notify_window_num",
                windowCount));
    }

    private void reportAdditionState(View view) {
        // The view's tag must be a DeviceInfo. Only when setGranted(…, true) succeeds is a grant
        // at index 1 sent; the response carries the view and whether that happened.
        DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
        BaseAction stateAction = new ConnectServerAction("ConnectServerLogic.action_report_addition_state_response");
        if (ServiceLocator.device().setGranted(deviceInfo, true)) {
            MessageSender
            .sendRequestWithMessage((byte) 1, (byte) 15,
                                    ServiceLocator.device().grant(deviceInfo, 1, true));
            stateAction.setData(new ReportParams(view, true));
        } else {
            stateAction.setData(new ReportParams(view, false));
        }
        ActionBus.getInstance().postEvent(stateAction);
    }

    private void sendConnectRequest(boolean connectMethod) {
        ConnectRequest body = new ConnectRequest();
        body.setDeviceName(LocalDeviceInfo.getInstance().getDeviceName());
        body.setDeviceType(1);
        body.setPinCode(pinCode);
        // true maps to connect type 1, false to 0.
        body.setConnectType(connectMethod ? 1 : 0);
        body.setDeviceVersion(DeviceUtils.getBaseVersionName(ShareApplication.getAppContext()));
        // pinCode may still be null here if no pin was recorded.
        body.setFunctions(ClientSettings.getInstance().getSupportedCodes());
        body.setDeviceUuid(InstallationIdUtil.getId(ShareApplication.getAppContext()));
        body.setOriginIp(ByteUtil.formatIp(DeviceUtils.getIpAddress()));
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 1, body);
        // On Chrome OS an environment message follows the connect request.
        if (DeviceUtils.isChromeOs(ShareApplication.getAppContext())) {
            sendChromeOsEnv();
        }
    }

    private void reportStateResponse(View leftView, View rightView, boolean isHandle) {
        ConfirmParams confirmParams = new ConfirmParams(leftView, rightView, isHandle);
        BaseAction responseAction = new ConnectServerAction("ConnectServerLogic.action_report_state_response");
        responseAction.setData(confirmParams);
        ActionBus.getInstance().postEvent(responseAction);
    }

    private void checkWindowLimitAndReport(View leftView, View rightView, DeviceInfo deviceInfo,
                                           int switchIndex) {
        // Example: limit 4 with windowCount 4 and an idle position is blocked with an
        // abnormal-state event and a false response. With windowCount 3, or a non-idle position,
        // the grant at switchIndex is sent and the response is true.
        if (windowCount >= ServiceLocator.device().getLimit()
            && isIdleDeviceAtPosition(deviceInfo, switchIndex)) {
            BaseAction deviceAction = new DeviceAction("DeviceLogic.action_state_abnormal");
            // The abnormal event carries the limit both as its code and inside the formatted
            // title.
            deviceAction.setCode(ServiceLocator.device().getLimit());
            deviceAction.setDesc(ShareApplication.getAppContext().getString(
                                     R.string.max_support_screen_title, ServiceLocator.device().getLimit()));
            ActionBus.getInstance().postEvent(deviceAction);
            reportStateResponse(leftView, rightView, false);
        } else {
            MessageSender.sendRequestWithMessage((byte) 1, (byte) 15,
                                                 ServiceLocator.device().grant(deviceInfo, switchIndex, false));
            reportStateResponse(leftView, rightView, true);
        }
    }

    private void sendDisconnect(DeviceInfo deviceInfo, byte switchDisconnect) {
        // A missing device is logged and nothing is sent.
        if (null == deviceInfo) {
            XlogManager.warn(TAG, "sendDisconnectReport deviceInfo null.");
            return;
        }
        // Instruction 1 with the given state: 19 disconnects one device, 20 (with the local device
        // info) disconnects all.
        BaseGranted granted = buildGranted(deviceInfo, (byte) 1, switchDisconnect);
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 15, granted);
    }

    private void handleConfirmResult(ConfirmParams params) {
        View leftPortBtn = params.getFirstView();
        View rightPortBtn = params.getSecondView();
        int optionIndex = params.getPosition();
        // The device comes from the second view's tag; both views go back unchanged in every
        // response.
        DeviceInfo deviceInfo = (DeviceInfo) rightPortBtn.getTag();
        if (ServiceLocator.device().setGranted(deviceInfo, false)) {
            // The handle path grants the switch at the chosen option index. When
            // confirmation is needed, only the confirm request is posted here and no state
            // response is sent.
            if (params.isConfirmed()) {
                // A confirmed result skips canControlConfirm and goes straight to the window-limit
                // check.
                checkWindowLimitAndReport(leftPortBtn, rightPortBtn, deviceInfo,
                                          optionIndex);
            } else if (canControlConfirm(deviceInfo, optionIndex)) {
                //确认窗口的显示
                params = new ConfirmParams(leftPortBtn, rightPortBtn, optionIndex);
                // The confirm event carries both views and the option index; no grant is sent on
                // this path.
                ActionBus.getInstance().postEvent(new DeviceAction("DeviceLogic.action_control_confirm", params));
            } else {
                // No confirmation is needed, so the same limit check and grant run as in the
                // confirmed case.
                checkWindowLimitAndReport(leftPortBtn, rightPortBtn, deviceInfo, optionIndex);
            }
        } else {
            // setGranted refused, so nothing is sent and the response reports false.
            reportStateResponse(leftPortBtn, rightPortBtn, false);
        }
    }

    private void onActionClick(View view) {
        int id = view.getId();
        // Only these three view ids act; a click from any other id is ignored.
        if (id == R.id.disconnect_btn) {
            DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
            sendDisconnect(deviceInfo, (byte) 19);
        } else if (id == R.id.device_touch_enable) {
            //恢复/断开远控
            sendTouchEnable((DeviceInfo) view.getTag());
        } else if (id == R.id.id_disconnect_all) {
            //3.4.0及以上版本可一次断开全部，否则逐个断开
            if (AppVersionUtil.compareVersions(ServiceLocator.app().getConfig().getReceiverVersion(), "3.4.0") >= 0) {
                // compareVersions ≥ 0 means the receiver is at or above 3.4.0. For example,
                // "3.4.0" sends one state-20 message, while "3.3.9" sends one state-19 message per
                // registered device.
                sendDisconnect(createLocalDeviceInfo(), (byte) 20);
            } else {
                for (DeviceConnection deviceConnection : ServiceLocator.device().getDevices()) {
                    // Each registered connection is cast to DeviceInfo, so the registry must hold
                    // DeviceInfo objects.
                    sendDisconnect((DeviceInfo) deviceConnection, (byte) 19);
                }
            }
        }
    }

    private void sendTouchEnable(DeviceInfo deviceInfo) {
        // A connected device gets state 17 and any other gets 18, both under instruction 3.
        byte action = deviceInfo.isConnected() ? (byte) 17 :
                      (byte) 18;
        BaseGranted granted = buildGranted(deviceInfo, (byte) 3, action);
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 15, granted);
    }

    private void saveConnectHistory(String serverName, String serverUuid) {
        // Without a receiver UUID no history record is written.
        if (TextUtils.isEmpty(serverUuid)) {
            XlogManager.error(TAG, "Didn't have sererUuid, no need to save connect history!");
            return;
        }

        ServerInfo info = new ServerInfo();
        info.serverUuid = serverUuid;
        info.serverName = serverName;
        // The record stores the current time in epoch milliseconds and the password now held in
        // ClientSettings.
        info.connectTime = new Date().getTime();
        info.connectPassword = ClientSettings.getInstance().getConnPassword();

        ServerRepository repository = ServerRepository.getInstance();
        repository.saveServer(info);
    }

    private void sendChromeOsEnv() {
        ChromeOSEnv chromeOSEnv = new ChromeOSEnv();
        // Message id 6 and the class name are serialized with Gson into the payload of a
        // FlexibleMessage sent as (1, 66).
        chromeOSEnv.setMessageId(6);
        chromeOSEnv.setMessageClass(ChromeOSEnv.class.getName());
        Gson gson = new Gson();
        String content = gson.toJson(chromeOSEnv);
        FlexibleMessage flexibleMessage = new FlexibleMessage();
        flexibleMessage.setPayload(content);
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 66,
                                             flexibleMessage);
    }

    /**
     * 更新客户端的配置参数
     */
    private void applyConnectResponseConfig(int receiverType, String receiverVersion, int version,
                                            String flavor, boolean isSameNetwork) {
        final ClientSettings globalSettings = ClientSettings.getInstance();
        // supportFunction is reset to 0 first, so the bit logic below gives 0 for protocol version
        // 5 and 1 for version 6 or higher.
        globalSettings.setGrabHintShown((byte) 0);
        globalSettings.setPlatform(receiverType);
        globalSettings.setSupportFunction(0);
        globalSettings.setReceiverVersion(receiverVersion);
        // A null flavor is stored as an empty string.
        globalSettings.setFlavor(flavor == null ? "" : flavor);
        globalSettings.setInSameNetwork(isSameNetwork);
        // Receivers whose version string starts with "1.0.3" get protocol version 3 whatever
        // version the response carried.
        if (receiverVersion.startsWith("1.0.3")) {
            globalSettings.setProtocolVersion(3);
        } else {
            globalSettings.setProtocolVersion(version);
        }

        if (version < 6) {
            globalSettings
            .setSupportFunction(globalSettings.getSupportFunction() & ~1);
        } else {
            globalSettings
            .setSupportFunction(globalSettings.getSupportFunction() | 1);
        }
    }

    private void updateConnectMode(int controlMode) {
        XlogManager.debug(TAG, "updateConnectMode:" + controlMode);
        boolean isPinMode = false;
        // Only control mode 1 selects pin mode and switchMode(1); every other value selects 0. The
        // same method handles action_control_mode_change codes.
        if (controlMode == 1) {
            isPinMode = true;
        }
        ServiceLocator.app().getConfig().setServerPermissionMode(isPinMode);
        if (isPinMode) {
            ServiceLocator.connectMode().switchMode(1);
        } else {
            ServiceLocator.connectMode().switchMode(0);
        }
    }

    private void updateFunctions(int[] functions) {
        // The receiver's function list from the connect response replaces the connect-mode set.
        ServiceLocator.connectMode().setModes(functions);
    }

    private BaseGranted buildGranted(DeviceInfo deviceInfo, byte instruction, byte connectState) {
        BaseGranted grantMsg = new BaseGranted();
        // Field mapping as coded: identity takes the device name, name takes the token, type takes
        // the retry count and protoVersion takes the error code.
        grantMsg.setIdentity(deviceInfo.getDeviceName());
        grantMsg.setName(deviceInfo.getToken());
        grantMsg.setType(deviceInfo.getRetryCount());
        grantMsg.setProtoVersion(deviceInfo.getErrorCode());
        Function function = new Function();
        function.setType(instruction);
        function.setState(connectState);
        // Every grant built here holds exactly one Function with the given instruction and state.
        Function[] functions = new Function[1];
        functions[0] = function;
        grantMsg.setFunctions(functions);
        return grantMsg;
    }

    private void sendExitGrant() {
        // A bodyless request (1, 13).
        MessageSender.sendRequest((byte) 1, (byte) 13);
    }

    private String getConnectModeName() {
        if (ClientSettings.getInstance().isAdvancedMode()) {
            return "advance";
        } else {
            return "6-digit";
        }
    }

    /**
     * Any exception while reading the maximum is printed and replaced by 6.
     */
    private int getMaxWindowCountSafe(ConnectResponse connectResponseBody) {
        int count;
        try {
            count = connectResponseBody.getMaxWindowCount();
        } catch (Exception e) {
            e.printStackTrace();
            count = 6;
        }
        return count;
    }

    private void sendFullScreen(boolean isFullScreen) {
        FullScreenMessage msg = new FullScreenMessage();
        msg.setFullScreen(isFullScreen);
        // Request (1, 5) carrying the requested full-screen flag.
        MessageSender.sendRequestWithMessage((byte) 1, (byte) 5, msg);
    }
}
