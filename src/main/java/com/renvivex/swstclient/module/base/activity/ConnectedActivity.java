/*
 * Base activity for screens that depend on a live connection and AV server. In init it subscribes
 * to bus actions: a server or local disconnect finishes the activity, and an AV server exit or
 * error is routed to toast-or-callback handling. isStarted, set between onStart and onStop, gates
 * the toasts so they only appear while the screen is started. Subclasses decide whether the back
 * key is intercepted and how it is handled, and they may supply a back callback.
 */
package com.renvivex.swstclient.module.base.activity;

import android.view.KeyEvent;

import app.services.ServiceLocator;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import io.reactivex.functions.Consumer;

import com.renvivex.infocus.client.R;

public abstract class ConnectedActivity extends TitleBarActivity {

    /**
     * True only between onStart and onStop. It decides whether exit and error messages are shown
     * or skipped.
     */
    private boolean isStarted;

    @Override
    public void init() {
        super.init();

        // handle server disconnected
        disposables.add(ActionBus.observeSingleAction(ConnectServerAction.class,
                "ConnectServerLogic.action_server_disconnect", "ConnectServerLogic.action_local_disconnect"
        ).subscribe(new Consumer<ConnectServerAction>() {
            @Override
            public void accept(ConnectServerAction action) throws Exception {
                finish();
            }
        }));

        // handle AV server exit or error
        disposables.add(ActionBus.observeSingleAction(AvLogicAction.class,
                "AVLogic.server_exit", "AVLogic.server_error"
        ).subscribe(new Consumer<AvLogicAction>() {
            @Override
            public void accept(AvLogicAction action) throws Exception {
                // Only the two subscribed names reach this switch, and any other name would fall
                // through without effect.
                switch (action.getName()) {
                    case "AVLogic.server_exit":
                        handleExit(action.getCode());
                        break;
                    case "AVLogic.server_error":
                        handleServerError();
                        break;
                }
            }
        }));
    }

    private void handleExit(int code) {
        // Exit code 2 on a started screen shows a toast carrying the back callback. Any other
        // code, or a stopped screen, runs the callback at once, and nothing happens when no
        // callback is supplied.
        if (code == 2 && isStarted) {
            ServiceLocator.view().showToast(this, R.string.av_server_exit_message, createBackRunnable());
        } else {
            Runnable runnable = createBackRunnable();
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    private void handleServerError() {
        // A server error is ignored entirely while the screen is stopped. The toast's callback
        // posts an AV exit action.
        if (isStarted) {
            ServiceLocator.view().showToast(this, R.string.av_server_error_message, createExitRunnable());
        }
    }

    /**
     * Defaults to null, so exits do nothing beyond an optional toast unless a subclass returns a
     * callback.
     */
    protected Runnable createBackRunnable() {
        return null;
    }

    /**
     * Posting the exit action hands shutdown to whatever listens on the bus, rather than finishing
     * this activity directly.
     */
    protected Runnable createExitRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                ActionBus.getInstance().postEvent(new AvLogicAction("AVLogic.action_av_exit"));
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the subclass declines, every key, including back, gets default handling.
        if (!shouldHandleBack()) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackKey();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected abstract boolean shouldHandleBack();

    protected abstract void handleBackKey();


    @Override
    protected void onPause() {
        super.onPause();
        FridayReportUtil.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FridayReportUtil.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }

    /**
     * Finishes the activity when it regains focus while no longer connected.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!ServiceLocator.app().getConfig().isConnected() && hasFocus) {
            finish();
        }
    }
}
