/*
 * Schedules a one-shot disconnect ten minutes after start() unless cancel() runs first. Each
 * start() builds a fresh HandlerThread and Handler. When the delay expires, the handler posts a
 * ConnectServerAction for the server-disconnect event to ActionBus and then stops its own looper.
 */
package com.renvivex.swstclient.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ShareApplication;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;

public class DisconnectTimer {

    private static final String TAG = "b";
    /**
     * 10 * 60 * 1000 = 600000 ms; the warning text divides this by 60000 to show 10 minutes.
     */
    private static final int DISCONNECT_DELAY_MS = 10 * 60 * 1000;
    private static final int MSG_DISCONNECT = 0x11;

    private Handler handler;
    private HandlerThread thread;

    /**
     * Does nothing when no timer is pending. Otherwise it drops the queued message before quitting
     * the thread, and clears both fields so start() can build new ones.
     */
    public void cancel() {
        XlogManager.debug(TAG, "cancelMessage mHandler");
        if (handler != null) {
            handler.removeMessages(MSG_DISCONNECT);
            thread.quit();
            handler = null;
            thread = null;
        }
    }

    public void start() {
        XlogManager.debug(TAG, "startUnregisteredDisconnectHandler");
        // Clears any earlier timer first, so repeated calls restart the full delay instead of
        // stacking messages.
        cancel();

        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DISCONNECT) {
                    XlogManager.debug(TAG, "disconnect cause not activated");
                    BaseAction serverAction = new ConnectServerAction<>("ConnectServerLogic.action_server_disconnect");
                    serverAction.setDesc(ShareApplication.getAppContext().getString(R.string.connect_unactived_warn,
                            Integer.toString(DISCONNECT_DELAY_MS / 60000)));
                    serverAction.setCode(DISCONNECT_DELAY_MS);
                    ActionBus.getInstance().postEvent(serverAction);
                    // Ends the worker thread once its single message has been handled.
                    getLooper().quit();
                }
            }
        };
        handler.sendEmptyMessageDelayed(MSG_DISCONNECT, DISCONNECT_DELAY_MS);
    }
}
