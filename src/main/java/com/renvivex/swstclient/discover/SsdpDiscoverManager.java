/*
 * Runs SSDP discovery for _sspcast._tcp through an SsdpClient bound to the device's local address.
 * The ssdpClient field doubles as the running flag: startDiscovery sets it and stopDiscovery
 * clears it. Found and lost events from the client are mapped to DeviceInfo and posted to the main
 * thread before reaching the callback.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renvivex.libdiscovery.ssdp.SSDPListener;
import com.renvivex.libdiscovery.ssdp.SSDPServiceInfo;
import com.renvivex.libdiscovery.ssdp.SsdpClient;
import com.renvivex.libdiscovery.ssdp.SsdpUtils;
import com.renvivex.log.loglib.XlogManager;

import java.net.InetAddress;

/**
 * Ssdp 服务发现
 */
public class SsdpDiscoverManager implements DiscoverManager {
    private static final String TAG = "SSDPDiscoverManager";
    private static final String SERVICE_TYPE = "_sspcast._tcp";

    private Context context;
    private SsdpClient ssdpClient;
    private DiscoverCallback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsdpDiscoverManager(Context context) {
        this.context = context;
    }

    /**
     * Both events are posted to the main looper, so the callback always runs on the main thread.
     */
    private SSDPListener ssdpListener = new SSDPListener() {

        private void notifyLost(SSDPServiceInfo serviceInfo) {
            if (callback != null) {
                callback.onServiceLost(DeviceInfoMapper.fromSsdpInfo(serviceInfo));
            }
        }

        private void notifyFound(SSDPServiceInfo serviceInfo) {
            if (callback != null) {
                callback.onServiceFound(DeviceInfoMapper.fromSsdpInfo(serviceInfo));
            }
        }

        @Override
        public void onServiceFound(SSDPServiceInfo serviceInfo) {
            mainHandler.post(() -> notifyFound(serviceInfo));
        }

        @Override
        public void onServiceLost(SSDPServiceInfo serviceInfo) {
            mainHandler.post(() -> notifyLost(serviceInfo));
        }
    };

    @Override
    public void setCallback(DiscoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDiscovery() {
        XlogManager.debug(TAG, "startDiscover");
        if (ssdpClient != null) {
            XlogManager.warn(TAG, "Already start, just return!");
            return;
        }
        InetAddress localAddress = SsdpUtils.getLocalAddress(context);
        // Without a local address no client is created, so isDiscovering stays false and a later
        // call can retry.
        if (localAddress == null) {
            XlogManager.error(TAG, "Local address was null!");
            return;
        }
        ssdpClient = new SsdpClient(context, localAddress.getHostAddress());
        // The start sequence is startClient with the service type, then setting the listener, then
        // start().
        ssdpClient.startClient(SERVICE_TYPE);
        ssdpClient.setListener(ssdpListener);
        ssdpClient.start();
    }

    @Override
    public void stopDiscovery() {
        XlogManager.debug(TAG, "stopDiscover");
        if (ssdpClient == null) {
            XlogManager.warn(TAG, "Already stop, just return!");
            return;
        }
        // The listener is detached before stop, so no further client events reach the callback
        // during shutdown. Nulling the client lets startDiscovery create a fresh one.
        ssdpClient.setListener(null);
        ssdpClient.stop();
        ssdpClient = null;
    }

    @Override
    public boolean isDiscovering() {
        return ssdpClient != null;
    }
}
