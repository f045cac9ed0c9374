/*
 * Discovers services of one search type. After the connector binds, it sends an M-SEARCH every
 * five seconds and keeps a map, keyed by USN, of the services whose replies or alive notices match
 * that type. Each entry has a pending timeout message: a renewal reschedules it, while its expiry
 * or a bye notice removes the entry and reports onServiceLost. The map is guarded by the instance
 * lock, which is shared by the network-thread handlers and the main-thread timeout handler.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.renvivex.log.loglib.XlogManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SsdpClient extends SsdpConnector {

    private static final String TAG = "SSDPClient";

    private static final int SEARCH_TIMEOUT_MSG = 1;
    /**
     * Example: replies at 0 s and 5 s, none at 10 s, and one at 15 s keep a device listed, because
     * the 5 s reply moved its expiry to 16 s.
     */
    private static final int SEARCH_TIMEOUT_MS = 11 * 1000;
    private static final int NOTIFY_INTERVAL_MS = 5 * 1000;
    private String searchType;
    private Disposable searchDisposable;
    /**
     * Runs on the main looper, while messages arrive on the network thread; the removal takes the
     * same lock as handleResponse and handleBye.
     */
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SEARCH_TIMEOUT_MSG:
                    SSDPServiceInfo ssdpServiceInfo = (SSDPServiceInfo) msg.obj;
                    XlogManager.debug(TAG, "handleMessage SEARCH_TIMEOUT_MSG:" + ssdpServiceInfo);
                    if (ssdpServiceInfo != null) {
                        synchronized (SsdpClient.this) {
                            devices.remove(ssdpServiceInfo.getId());
                        }
                        if (listener != null) {
                            listener.onServiceLost(ssdpServiceInfo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // usn - deviceinfo
    private Map<String, SSDPServiceInfo> devices;
    private SSDPListener listener;

    public SsdpClient(Context context, String localIp) {
        super(context, localIp);
        devices = new HashMap<>();
    }

    public void startClient(String searchType) {
        this.searchType = searchType;
        // startClient must run before start() so that onSearchStart is in place when the bind
        // completes. The message callback receives only datagrams from other hosts.
        setMessageListener((msg, fromIp, fromPort) -> handleMessage(msg, fromIp, fromPort));
        setConnectionListener(new SearchCallback() {

            @Override
            public void onSearchStart() {
                startSearching();
            }

            @Override
            public void onSearchEnd() {
                // do nothing
            }
        });
    }

    @Override
    public void stop() {
        super.stop();
        cancelSearch();
        // A null object makes Handler.removeMessages drop every pending timeout. Devices are
        // cleared without any onServiceLost calls.
        removeTimeout(null);
        synchronized (this) {
            devices.clear();
        }
    }

    // region  handle response
    private void handleMessage(String msg, String fromIp, int fromPort) {
        String msgSt = SsdpParser.parseSt(msg);
        XlogManager.debug(TAG,
                "handleMsg from ip:" + fromIp + " port:" + fromPort + " type:" + msgSt +
                        " data:\n" + msg);
        // A matching message is classified by substring, so any text containing the 200 OK line or
        // the alive marker counts as presence.
        if (!TextUtils.isEmpty(msgSt) && msgSt.equals(searchType)) {
            if (msg.contains(SsdpMessages.HTTP_OK_RESPONSE) || msg.contains(SsdpMessages.ALIVE)) {
                handleResponse(msg);
            } else if (msg.contains(SsdpMessages.BYE)) {
                handleBye(msg);
            }
        } else {
            XlogManager.error(TAG, "Not register type, don't handle!");
        }
    }

    private synchronized void handleBye(String msg) {
        String usn = SsdpParser.parseUsn(msg);
        if (TextUtils.isEmpty(usn)) {
            XlogManager.error(TAG, "Parse bye error, receive data:" + msg);
            return;
        }
        XlogManager.debug(TAG, "handleBye:" + usn);
        if (devices.containsKey(usn)) {
            SSDPServiceInfo deviceInfo = devices.remove(usn);
            if (listener != null) {
                listener.onServiceLost(deviceInfo);
            }
            // The timeout is cancelled through the removed instance, which is the same object it
            // was scheduled with.
            removeTimeout(deviceInfo);
        }
    }

    private synchronized void handleResponse(String parseSSDPInfo) {
        SSDPServiceInfo deviceInfo = SsdpParser.parseServiceInfo(parseSSDPInfo);
        String usn = deviceInfo.getId();
        if (TextUtils.isEmpty(usn)) {
            XlogManager.error(TAG, "Parse response error, receive data:" + parseSSDPInfo);
            return;
        }
        XlogManager.debug(TAG, "handleResponse:" + deviceInfo);
        // A new USN is stored and reported once. Later messages only renew its timer, so the
        // stored info keeps the fields of the first message.
        if (!devices.containsKey(usn)) {
            devices.put(usn, deviceInfo);
            if (listener != null) {
                listener.onServiceFound(deviceInfo);
            }
            scheduleTimeout(deviceInfo);
        } else {
            // renew
            deviceInfo = devices.get(usn);
            resetTimeout(deviceInfo);
        }
    }
    // endregion

    // region  sendMsg
    private void sendSearch(Long s) throws Exception {
        send(
                SsdpMessages.mSearch(searchType,
                        multicastAddress.getAddress().getHostAddress(),
                        multicastAddress.getPort()
                )
        );
    }

    private void startSearching() {
        cancelSearch();
        // An initial delay of 0 sends the first M-SEARCH at once. Calling cancelSearch first stops
        // a repeated bind callback from running two timers.
        searchDisposable = Observable.interval(0L,
                NOTIFY_INTERVAL_MS, TimeUnit.MILLISECONDS)
                                     .subscribeOn(Schedulers.io())
                                     .subscribe(s -> sendSearch(s));
    }
    // endregion

    private void cancelSearch() {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        // Nulling the field makes repeated calls from startSearching and stop harmless.
        searchDisposable = null;
    }

    // region  Timeout

    void scheduleTimeout(SSDPServiceInfo serviceInfo) {
        Message msg = timeoutHandler.obtainMessage(SEARCH_TIMEOUT_MSG);
        msg.obj = serviceInfo;
        timeoutHandler.sendMessageDelayed(msg, SEARCH_TIMEOUT_MS);
    }

    void resetTimeout(SSDPServiceInfo sSDPServiceInfo) {
        removeTimeout(sSDPServiceInfo);
        scheduleTimeout(sSDPServiceInfo);
    }

    void removeTimeout(SSDPServiceInfo serviceInfo) {
        // 1 is the value of SEARCH_TIMEOUT_MSG.
        timeoutHandler.removeMessages(1, serviceInfo);
    }
    // endregion

    // region set2Listener
    public void setListener(SSDPListener listener) {
        this.listener = listener;
    }
    // endregion

}
