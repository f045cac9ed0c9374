/*
 * Drives a receiver connection from two entry points: a full PIN code goes out on the ActionBus to
 * be parsed and comes back through onPinResponse, while a pick in the discovery list goes straight
 * to connectToServer. Both end at the network connector, whose outcomes return as
 * ConnectServerAction events subscribed in init and dispatched in onConnectAction. Three flags,
 * connecting, connected and reconnecting, hold the state those handlers read and change, and host,
 * port and acquireType remember the last target so a network drop can reopen it through
 * ReconnectChecker once the receiver answers.
 */
package com.renvivex.swstclient.fragment;

import android.animation.Animator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.controller.DisconnectTimer;
import com.renvivex.swstclient.controller.SlideAnimationController;
import com.renvivex.swstclient.logic.PinAction;
import com.renvivex.swstclient.logic.PinConnectLogic;
import com.renvivex.swstclient.logic.PinParseResult;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.res.view.pinview.PinView;
import com.renvivex.swstclient.util.CodeFrameConfig;
import com.renvivex.swstclient.view.ConnectingIconView;
import com.renvivex.swstclient.view.DiscoverView;

import app.services.ServiceLocator;

/**
 * The connect screen: a receiver is chosen from the discovered list or by its PIN code, and the
 * command connection is opened to it. It reports the connection's life to its ConnectListener.
 */
public class ConnectFragment extends BaseFragment {
    // ipAcquireType of connectToServer
    private static final int ACQUIRE_INPUT = 1;
    /**
     * ACQUIRE_INPUT is passed for targets parsed from a PIN, ACQUIRE_SEARCH for targets picked
     * from the discovery list.
     */
    private static final int ACQUIRE_SEARCH = 2;

    private ConnectListener connectListener;
    private SlideAnimationController.SlideStateListener animationListener;
    private SlideAnimationController slideController;
    /**
     * Started when a registration reply has code 0; cancelled by onLost, toggleConnect, a local
     * call disconnect, a non-zero registration code and onDestroy.
     */
    private final DisconnectTimer disconnectTimer = new DisconnectTimer();
    /**
     * Watches the last host after a network drop and calls back once it answers; toggleConnect and
     * onDestroy stop it.
     */
    private final ReconnectChecker reconnectChecker = new ReconnectChecker();

    private PinView pinView;
    private TextView tipsView;
    private ConnectingIconView connectingView;
    private DiscoverView discoverView;

    /**
     * Holds a code handed to setPinCode before the view exists; onCreateView applies it and then
     * clears it.
     */
    private String pendingPinCode;
    /**
     * connecting blocks a second PIN connect while one is in flight; connected holds from a
     * success reply until the link is lost or ended; reconnecting marks a connect started by
     * reconnect, during which a failure and a local drop are handled differently.
     */
    private boolean connecting;
    private boolean connected;
    private boolean reconnecting;
    /**
     * The last target given to connectToServer, kept so reconnect can reach it again after a
     * network drop.
     */
    private String host;
    private int port;
    private int acquireType;

    public static ConnectFragment newInstance() {
        return new ConnectFragment();
    }

    public void setConnectListener(ConnectListener connectListener) {
        this.connectListener = connectListener;
    }

    public void setAnimationListener(SlideAnimationController.SlideStateListener animationListener) {
        this.animationListener = animationListener;
        // The controller exists only once onCreateView has run; before that the listener is just
        // kept and applied there.
        if (slideController != null) {
            slideController.setListener(animationListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_connect, container, false);
        // Pushes the content below the activity's title bar when the host activity has one.
        if (getActivity() instanceof TitleBarActivity) {
            rootView.setPadding(0, ((TitleBarActivity) getActivity()).getTitleBarHeight(), 0, 0);
        }
        slideController = new SlideAnimationController(rootView);
        slideController.setListener(animationListener);
        tipsView = rootView.findViewById(R.id.connect_tips);
        connectingView = rootView.findViewById(R.id.connect_loading);
        pinView = rootView.findViewById(R.id.connect_pin_view);
        // Sets the frame count that the watcher below compares the text length against.
        applyCodeFrames();
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a code filling every frame is sent, e.g. six characters when the item count
                // is 6; shorter text just waits.
                if (s.length() == pinView.getItemCount()) {
                    connectByPin(s.toString());
                }
            }
        });
        discoverView = rootView.findViewById(R.id.connect_discover_view);
        // A discovered receiver skips PIN parsing and is connected to with autoConnect false;
        // protocolVersion is not used here.
        discoverView.setConnectListener((host, port, protocolVersion) -> connectToServer(host, port, false, ACQUIRE_SEARCH));
        discoverView.startDiscover();
        // Applied after the watcher is attached, so a pending full-length code starts the connect
        // at once.
        if (pendingPinCode != null) {
            setPinCode(pendingPinCode);
            pendingPinCode = null;
        }
        return rootView;
    }

    /**
     * Advanced mode sets width and height of each frame apart; normal mode uses one square size
     * for both.
     */
    private void applyCodeFrames() {
        CodeFrameConfig config = CodeFrameConfig.getInstance();
        if (ClientSettings.getInstance().isAdvancedMode()) {
            pinView.setItemCount(config.getAdvanceCodeCount());
            pinView.setItemWidth(config.getAdvanceCodeFrameWidth());
            pinView.setItemHeight(config.getAdvanceCodeFrameHeight());
            pinView.setItemSpacing(config.getAdvanceCodeFrameDividerSize());
        } else {
            pinView.setItemCount(config.getNormalCodeCount());
            pinView.setItemWidth(config.getNormalCodeFrameSize());
            pinView.setItemHeight(config.getNormalCodeFrameSize());
            pinView.setItemSpacing(config.getNormalCodeFrameDividerSize());
        }
    }

    @Override
    public void init() {
        super.init();
        // A parsed PIN comes back as ACTION_GET_PIN_RESPONSE carrying a PinParseResult.
        disposables.add(singleAction(PinAction.class, PinAction.ACTION_GET_PIN_RESPONSE)
                .subscribe(this::onPinResponse));
        // Every connector outcome this screen reacts to arrives through this one subscription and
        // is told apart by name in onConnectAction.
        disposables.add(singleAction(ConnectServerAction.class,
                ConnectServerAction.ACTION_SERVER_RESPONSE_SUCCESS,
                ConnectServerAction.ACTION_SERVER_RESPONSE_FAILURE,
                ConnectServerAction.ACTION_CONNECT_FAILED,
                ConnectServerAction.ACTION_SERVER_RESPONSE_DISCONNECT,
                ConnectServerAction.ACTION_SERVER_DISCONNECT,
                ConnectServerAction.ACTION_LOCAL_DISCONNECT,
                ConnectServerAction.ACTION_LOCAL_CALL_DISCONNECT,
                ConnectServerAction.ACTION_REGISTERED,
                ConnectServerAction.ACTION_NETWORK_CHANGED,
                ConnectServerAction.ACTION_REPORT_MSG)
                .subscribe(this::onConnectAction));
    }

    private void connectByPin(String code) {
        // A full code typed while a connect is in flight or already up is ignored.
        if (connecting || connected) {
            return;
        }
        showConnecting();
        ActionBus bus = ActionBus.getInstance();
        // Records the code, then asks for it to be parsed; the answer comes back as
        // ACTION_GET_PIN_RESPONSE.
        bus.postEvent(new ConnectServerAction<>(ConnectServerAction.ACTION_RECORD_PIN, code));
        bus.postEvent(new PinAction<>(PinAction.ACTION_GET_PIN, code, false));
    }

    private void onPinResponse(PinAction<PinParseResult> action) {
        PinParseResult result = action.getData();
        // A successful parse connects with the response's extra as autoConnect; any other status
        // clears the input and shows the PIN error.
        if (result.getStatus() == PinConnectLogic.PIN_STATUS_SUCCESS) {
            connectToServer(result.getIp(), result.getPort(), (Boolean) action.getExtra(), ACQUIRE_INPUT);
        } else {
            showFailure(getString(R.string.connect_pin_error));
        }
    }

    /**
     * Remembers the target first so a later network drop can reconnect to it, then shows the
     * spinner and hands off; the result arrives as a ConnectServerAction.
     */
    private void connectToServer(String host, int port, boolean autoConnect, int acquireType) {
        XlogManager.debug(TAG, "connectToServer " + host + ":" + port + " type " + acquireType);
        this.host = host;
        this.port = port;
        this.acquireType = acquireType;
        showConnecting();
        ServiceLocator.network().getConnector().connectToServer(host, port, autoConnect, acquireType);
    }

    private void onConnectAction(ConnectServerAction action) {
        switch (action.getName()) {
            // Success clears both in-flight flags, hides the spinner and resets the discovered
            // list before telling the listener.
            case ConnectServerAction.ACTION_SERVER_RESPONSE_SUCCESS:
                connecting = false;
                reconnecting = false;
                connected = true;
                connectingView.stopRotation();
                connectingView.setVisibility(View.GONE);
                tipsView.setText("");
                discoverView.resetDevices();
                if (connectListener != null) {
                    connectListener.onConnected();
                }
                break;
            case ConnectServerAction.ACTION_SERVER_RESPONSE_FAILURE:
                // The receiver replied with a failure, so the link is closed and the reply's
                // description is shown.
                ServiceLocator.network().getConnector().disconnect();
                showFailure(action.getDesc());
                break;
            case ConnectServerAction.ACTION_CONNECT_FAILED:
                showFailure(getString(R.string.connect_error));
                // A failed reconnect ends the connection: the listener hears of the loss only if
                // the link had been up.
                if (reconnecting) {
                    reconnecting = false;
                    if (connected) {
                        onLost(getString(R.string.screen_disconnect));
                    }
                }
                break;
            case ConnectServerAction.ACTION_SERVER_RESPONSE_DISCONNECT:
            case ConnectServerAction.ACTION_SERVER_DISCONNECT:
                // Server-side disconnects count only while connected; an empty description falls
                // back to the generic disconnect text.
                if (connected) {
                    ServiceLocator.network().getConnector().disconnect();
                    onLost(TextUtils.isEmpty(action.getDesc()) ? getString(R.string.screen_disconnect) : action.getDesc());
                }
                break;
            case ConnectServerAction.ACTION_LOCAL_DISCONNECT:
                // Ignored while reconnecting, since reconnect closes the old link itself before
                // connecting again.
                if (connected && !reconnecting) {
                    onLost(getString(R.string.screen_disconnect));
                }
                break;
            case ConnectServerAction.ACTION_LOCAL_CALL_DISCONNECT:
                // Unlike onLost, this reports onDisconnect, the same callback toggleConnect uses.
                if (connected) {
                    connected = false;
                    disconnectTimer.cancel();
                    if (connectListener != null) {
                        connectListener.onDisconnect();
                    }
                }
                break;
            case ConnectServerAction.ACTION_REGISTERED:
                // Unregistered receivers are left after DisconnectTimer's ten minutes.
                if (action.getCode() == 0) {
                    disconnectTimer.start();
                } else {
                    disconnectTimer.cancel();
                }
                break;
            case ConnectServerAction.ACTION_NETWORK_CHANGED:
                // The extra carries whether the network is now connected.
                onNetworkChanged((Boolean) action.getExtra());
                break;
            case ConnectServerAction.ACTION_REPORT_MSG:
                ToastUtil.showShortMessage(getContext(), action.getDesc());
                break;
            default:
                break;
        }
    }

    private void onNetworkChanged(boolean networkConnected) {
        if (connectListener != null) {
            connectListener.onConnectStateChange(networkConnected);
        }
        // A drop leaves the command link dead; it is opened anew once the receiver answers again.
        if (networkConnected || !connected || host == null || reconnectChecker.isReconnecting()) {
            return;
        }
        // The target is copied now so a later connectToServer cannot change where this reconnect
        // goes.
        final String lastHost = host;
        final int lastPort = port;
        final int lastType = acquireType;
        // The callback may come off the UI thread, so the reconnect is posted there, and dropped
        // when the fragment has no activity.
        reconnectChecker.setHostAvailableCallback(() -> {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> reconnect(lastHost, lastPort, lastType));
            }
        });
        reconnectChecker.startReconnect(lastHost, lastPort);
    }

    private void reconnect(String lastHost, int lastPort, int lastType) {
        // A user disconnect between the drop and the host answering leaves connected false, and
        // the reconnect is skipped.
        if (!connected) {
            return;
        }
        // Set before the old link is closed so the local drop it brings and a failed connect are
        // read as part of the reconnect.
        reconnecting = true;
        ServiceLocator.network().getConnector().disconnect();
        // autoConnect is true here, unlike a pick from the discovery list.
        connectToServer(lastHost, lastPort, true, lastType);
    }

    private void onLost(String reason) {
        // Unlike toggleConnect, this neither stops the reconnect checker nor calls disconnect.
        connected = false;
        disconnectTimer.cancel();
        if (connectListener != null) {
            connectListener.onServerDisconnect(reason);
        }
    }

    private void showConnecting() {
        // Also disables PIN input so no second code can be typed during the attempt.
        connecting = true;
        tipsView.setText(R.string.connect_connecting);
        connectingView.setVisibility(View.VISIBLE);
        connectingView.startRotation();
        setConnectEnabled(false);
    }

    private void showFailure(String reason) {
        connecting = false;
        connectingView.stopRotation();
        connectingView.setVisibility(View.GONE);
        // Clearing the PIN lets the user type a new code; the watcher passes over the empty text
        // since it does not fill the frames.
        showDisconnectReason(reason);
        pinView.setText("");
        setConnectEnabled(true);
    }

    public void setPinCode(String code) {
        // Before onCreateView the code is parked in pendingPinCode.
        if (pinView == null) {
            pendingPinCode = code;
            return;
        }
        // The frames follow the code length mode set for it; filling them all starts the connect.
        applyCodeFrames();
        pinView.setText(code);
    }

    public void showDisconnectReason(String reason) {
        if (tipsView != null) {
            tipsView.setText(reason);
        }
    }

    public void resetConnectView() {
        // connecting is cleared even without a view, so a later connect is not blocked.
        connecting = false;
        if (pinView == null) {
            return;
        }
        connectingView.stopRotation();
        connectingView.setVisibility(View.GONE);
        applyCodeFrames();
        pinView.setText("");
        setConnectEnabled(true);
        // The discovered list is cleared and a fresh discovery started.
        discoverView.resetDevices();
        discoverView.startDiscover();
    }

    public void onEnterAnimationEnd() {
        // Refreshes the list, and starts discovery only when none is running.
        if (discoverView != null) {
            discoverView.refreshDevices();
            if (!discoverView.isDiscovering()) {
                discoverView.startDiscover();
            }
        }
    }

    /**
     * The control in the top bar: it ends the connection.
     */
    public void toggleConnect() {
        // Does nothing unless connected; connected is cleared before disconnecting, so events from
        // that disconnect find it false.
        if (!connected) {
            return;
        }
        connected = false;
        disconnectTimer.cancel();
        reconnectChecker.stopReconnect();
        ServiceLocator.network().getConnector().disconnect();
        if (connectListener != null) {
            connectListener.onDisconnect();
        }
    }

    public void setConnectEnabled(boolean enabled) {
        if (pinView != null) {
            pinView.setEnabled(enabled);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // No animator before the view is built; the slide controller animates in or out according
        // to enter.
        return slideController == null ? null : slideController.animate(enter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the discovered devices when the view goes; onCreateView starts discovery again
        // for a new view.
        discoverView.resetDevices();
    }

    @Override
    public void onDestroy() {
        // Cancels the timer and stops the checker so neither keeps running past the fragment.
        disconnectTimer.cancel();
        reconnectChecker.stopReconnect();
        super.onDestroy();
    }

    /**
     * onServerDisconnect reports a loss with its reason, onDisconnect a local end through
     * toggleConnect or a local call, and onConnectStateChange each network change.
     */
    public interface ConnectListener {
        void onConnected();

        void onServerDisconnect(String reason);

        void onDisconnect();

        void onConnectStateChange(boolean isConnect);
    }
}
