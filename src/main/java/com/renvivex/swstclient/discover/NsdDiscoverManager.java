/*
 * Discovers _sspcast._tcp services with Android NsdManager and resolves them one at a time. A
 * found service starts a resolve if the resolving flag is free; otherwise it waits in
 * pendingServices. Each finished resolve pulls the next service from the queue until the queue is
 * empty and the flag is released. Resolved and lost services are mapped to DeviceInfo and posted
 * to the main thread before reaching the callback. stopDiscovery bumps a generation counter so
 * resolvers from an earlier session cannot drain the new queue.
 */
package com.renvivex.swstclient.discover;

import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdManager.DiscoveryListener;
import android.net.nsd.NsdManager.ResolveListener;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;
import android.os.Looper;

import com.renvivex.log.loglib.XlogManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Android Nsd 服务发现
 */
public class NsdDiscoverManager implements DiscoverManager {
    private static final String TAG = "DiscoverManager";
    private static final String SERVICE_TYPE = "_sspcast._tcp";
    private final NsdManager nsdManager;
    private DiscoveryListener discoveryListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a resolve is in flight. compareAndSet ensures exactly one found service starts
     * resolving when several arrive together.
     */
    private final AtomicBoolean resolving = new AtomicBoolean(false);
    /**
     * The session number. Each ServiceResolver remembers the value at its creation and continues
     * the chain only if it still matches.
     */
    private final AtomicInteger resolveGeneration = new AtomicInteger(0);
    /**
     * Services found while a resolve was busy, kept in arrival order. For example, if A, B and C
     * are found quickly, A resolves at once while B and C queue. A's result starts B, B's result
     * starts C, and C's result finds the queue empty and clears the flag.
     */
    private final ConcurrentLinkedQueue<NsdServiceInfo> pendingServices = new ConcurrentLinkedQueue<>();
    /**
     * Set as soon as discoverServices is called, and cleared again if the platform reports a start
     * failure.
     */
    private boolean discovering = false;
    private DiscoverCallback callback;

    public NsdDiscoverManager(Context context) {
        nsdManager = (NsdManager) context.getSystemService(Context.NSD_SERVICE);
        createDiscoveryListener();
    }

    private void createDiscoveryListener() {
        discoveryListener = new DiscoveryListener() {

            private void notifyLost(NsdServiceInfo info) {
                if (callback != null) {
                    callback.onServiceLost(DeviceInfoMapper.fromNsdInfo(info));
                }
            }

            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                XlogManager.debug(TAG, "onStartDiscoveryFailed:" + serviceType + " errorCode:" + errorCode);
                // Clearing the flag lets a later startDiscovery try again instead of returning
                // early.
                discovering = false;
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                XlogManager.debug(TAG, "onStopDiscoveryFailed:" + serviceType + " errorCode:" + errorCode);
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
                XlogManager.debug(TAG, "onDiscoveryStarted:" + serviceType);
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
                XlogManager.debug(TAG, "onDiscoveryStopped:" + serviceType);
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                XlogManager.debug(TAG, "onServiceFound:" + serviceInfo.getServiceName() + " host:" + serviceInfo.getHost());
                // Only services whose type contains SERVICE_TYPE are handled; all others are
                // ignored.
                if (serviceInfo.getServiceType().contains(SERVICE_TYPE)) {
                    if (resolving.compareAndSet(false, true)) {
                        nsdManager.resolveService(serviceInfo, new ServiceResolver());
                    } else {
                        XlogManager.debug(TAG, "Resolver was busy. Add the service to the list of pending services");
                        pendingServices.add(serviceInfo);
                    }
                }
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                XlogManager.debug(TAG, "onServiceLost:" + serviceInfo.getServiceName() + " host:" + serviceInfo.getHost());
                if (serviceInfo.getServiceType().contains(SERVICE_TYPE)) {
                    // Drops the first queued entry with the same name, so a service lost before it
                    // was resolved is not resolved later.
                    for (Iterator<NsdServiceInfo> iterator = pendingServices.iterator(); iterator.hasNext(); ) {
                        NsdServiceInfo resolvingItem = iterator.next();
                        if (resolvingItem.getServiceName().equals(serviceInfo.getServiceName())) {
                            iterator.remove();
                            break;
                        }
                    }
                    // Lost is reported even when the service was never resolved or reported as
                    // found.
                    mainHandler.post(() -> notifyLost(serviceInfo));
                }
            }
        };
    }

    class ServiceResolver implements ResolveListener {
        /**
         * Captured when the resolver is constructed, which is just before its resolve is
         * requested.
         */
        private final int generation = resolveGeneration.get();

        private void notifyResolved(NsdServiceInfo info) {
            if (callback != null) {
                callback.onServiceFound(DeviceInfoMapper.fromNsdInfo(info));
            }
        }

        @Override
        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
            XlogManager.debug(TAG, "onResolveFailed:" + serviceInfo + " code:" + errorCode);
            // A failed resolve reports nothing but still moves on, so one bad service does not
            // stall the queue.
            if (generation == resolveGeneration.get()) {
                resolveNextPending();
            }
        }

        @Override
        public void onServiceResolved(final NsdServiceInfo serviceInfo) {
            XlogManager.debug(TAG, "onServiceResolved:" + serviceInfo);
            // The callback is posted to the main thread, while the next resolve starts right away
            // on the calling thread.
            mainHandler.post(() -> notifyResolved(serviceInfo));
            if (generation == resolveGeneration.get()) {
                resolveNextPending();
            }
        }
    }

    private void resolveNextPending() {
        NsdServiceInfo nextInfo = pendingServices.poll();
        if (nextInfo != null) {
            XlogManager.debug(TAG, "Resolved next service from the queue");
            nsdManager.resolveService(nextInfo, new ServiceResolver());
        } else {
            XlogManager.debug(TAG, "There was no pending service, release the flag");
            resolving.set(false);
        }
    }

    @Override
    public void setCallback(DiscoverCallback callback) {
        this.callback = callback;
    }

    @Override
    public void startDiscovery() {
        XlogManager.debug(TAG, "startDiscover");
        if (discovering) {
            XlogManager.warn(TAG, "Already start, just return!");
            return;
        }
        nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener);
        discovering = true;
    }

    @Override
    public void stopDiscovery() {
        XlogManager.debug(TAG, "stopDiscover");
        if (!discovering) {
            XlogManager.warn(TAG, "Already stop, just return!");
            return;
        }
        nsdManager.stopServiceDiscovery(discoveryListener);
        // Flag and queue are reset so a later start begins without stale pending services. A
        // resolve still in flight may finish afterwards but no longer touches the queue or flag.
        resolveGeneration.incrementAndGet();
        resolving.set(false);
        pendingServices.clear();
        discovering = false;
    }

    @Override
    public boolean isDiscovering() {
        return discovering;
    }
}
