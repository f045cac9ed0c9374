/*
 * Turns Wi-Fi network state broadcasts into one connected or disconnected callback per change and
 * suppresses repeats of the same state. Two flags track which edge may still be reported, and
 * seeing one state re-arms the other. States other than CONNECTED and DISCONNECTED are ignored and
 * leave both flags untouched.
 */
package com.renvivex.swstclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.renvivex.log.loglib.XlogManager;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Both flags start true, so the first CONNECTED or DISCONNECTED seen after creation is
     * reported.
     */
    private boolean canNotifyConnected = true;
    private boolean canNotifyDisconnected = true;
    private OnNetworkStateChangeListener listener;

    public void setOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * When no listener is set the event is dropped, but the flags still change, so a later
     * listener will not hear that edge again.
     */
    private void notifyListener(boolean isConnected) {
        if (listener != null) {
            listener.onNetworkStateChanged(isConnected);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XlogManager.debug("Fun-System", "NetworkStateChangeReceiver receive action: " + intent.toString());
        if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            XlogManager.debug("Fun-System", "current network info: " + networkInfo.toString());
            // Example: DISCONNECTED, DISCONNECTED, CONNECTED, CONNECTED yields false and then
            // true, so four broadcasts produce two callbacks.
            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                canNotifyConnected = true;
                if (canNotifyDisconnected) {
                    // 断网
                    notifyListener(false);
                    canNotifyDisconnected = false;
                }
            } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                canNotifyDisconnected = true;
                if (canNotifyConnected) {
                    // 断网恢复
                    notifyListener(true);
                    canNotifyConnected = false;
                }
            }
        }
    }

    public interface OnNetworkStateChangeListener {

        void onNetworkStateChanged(boolean isConnected);
    }
}
