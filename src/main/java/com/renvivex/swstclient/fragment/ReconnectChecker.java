/*
 * Checks a host and port for reachability every 2 seconds on a timer thread by opening a TCP
 * socket, and calls back once when a connection succeeds. startReconnect creates the timer and
 * task, and stopReconnect cancels both, clears the callback and resets the retry count. Changes to
 * this state happen under the instance lock. A running task compares itself with timerTask to tell
 * whether it still belongs to the current start. If no attempt succeeds within the retry limit,
 * polling stops without a callback.
 */
package com.renvivex.swstclient.fragment;

import java.io.IOException;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

import com.renvivex.log.loglib.XlogManager;

/**
 * 重连检测，在检测到网络没中断时重连
 */

class ReconnectChecker {

    /**
     * 检测服务端是否可用成功的回调
     */
    interface HostAvailableCallback {
        void onHostAvailable();
    }

    private final static int CHECK_INTERVAL_MS = 2000;
    private final static int MAX_RETRIES = 30;
    private final static String RECONNECT_TAG = "ReconnectChecker";

    private Timer timer = null;
    private TimerTask timerTask = null;

    private volatile HostAvailableCallback callback;
    private int retryCount;

    /**
     * Reachable means the Socket constructor connected. The socket is closed straight away, and an
     * IOException yields false.
     */
    private boolean isHostReachable(String host, int port) {
        Socket socket = null;
        try {
            socket = new Socket(host, port);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return (socket != null);
    }

    /**
     * True from startReconnect until stopReconnect clears the timer.
     */
    synchronized boolean isReconnecting() {
        return timer != null;
    }

    /**
     * The first check runs at once (delay 0) and then every CHECK_INTERVAL_MS.
     */
    synchronized void startReconnect(String hostAddress, int port) {
        XlogManager.debug(RECONNECT_TAG, "Start reconnect timer");
        timer = new Timer("Reconnect-Timer");
        timerTask = new ReconnectTask(hostAddress, port);
        timer.schedule(timerTask, 0, CHECK_INTERVAL_MS);
    }

    synchronized void stopReconnect() {
        XlogManager.debug(RECONNECT_TAG, "Stop reconnect timer");
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.callback = null;
        retryCount = 0;
    }

    /**
     * The field is volatile because the timer thread reads it. stopReconnect clears it, so it must
     * be set again before a later start can report success.
     */
    public void setHostAvailableCallback(HostAvailableCallback availableHostCallback) {
        callback = availableHostCallback;
    }

    /*package*/ class ReconnectTask extends TimerTask {
        private String ip;
        private int port;

        public ReconnectTask(String ip, int port) {
            this.ip = ip;
            this.port = port;
            XlogManager.debug(RECONNECT_TAG, "ReconnectTimerTask ip:" + ip + " port:" + port);
        }

        @Override
        public void run() {
            boolean isAvailable = isHostReachable(ip, port);
            XlogManager.debug(RECONNECT_TAG, "ReconnectTimerTask isAvailable:" + isAvailable + " times:" + retryCount);
            if (isAvailable) {
                HostAvailableCallback hostCallback = null;
                // Runs on the timer thread and cancels the timer this task belongs to. A task left
                // from an earlier start only cancels itself and does not call back.
                synchronized (ReconnectChecker.this) {
                    if (timerTask == this) {
                        hostCallback = callback;
                        stopReconnect();
                    } else {
                        cancel();
                    }
                }
                if (hostCallback != null) {
                    hostCallback.onHostAvailable();
                }
            } else {
                synchronized (ReconnectChecker.this) {
                    if (timerTask != this) {
                        cancel();
                    } else if (retryCount++ >= MAX_RETRIES) {
                        stopReconnect();
                    }
                }
            }
        }
    }
}
