/*
 * Links the desktop view to the ActionBus. init subscribes to the mark-state and mark-mode actions
 * of RemoteDesktopLogic and turns each event's byte extra into a view callback. dispose drops
 * those subscriptions, and start and stop map onto init and dispose. The mouse-control methods
 * only post start or stop request actions.
 */
package com.renvivex.swstclient.module.desktop.presenter;

import android.util.Log;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic;
import com.renvivex.swstclient.module.desktop.view.DesktopViewListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

public class DesktopPresenter implements Component {
    private static final String LOG_TAG = "DesktopPresenter";
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DesktopViewListener view;

    public DesktopPresenter(DesktopViewListener view) {
        this.view = view;
    }

    @Override
    public void init() {
        String[] stateActions = new String[]{"RemoteDesktopLogic.action_mark_state"};
        Disposable subscribe = ActionBus.observeSingleAction(RemoteDesktopLogic.class, stateActions).subscribe(
                new Consumer<RemoteDesktopLogic>() {
                    @Override
                    public void accept(RemoteDesktopLogic event) throws Exception {
                        // Unboxes the extra, so an extra that is not a Byte throws inside accept.
                        byte extra = (Byte) event.getExtra();
                        Log.d(LOG_TAG, "Mark state:" + extra);
                        // 0 means finish; any other value is treated as a disconnect.
                        if (extra == 0) {
                            view.onFinish();
                        } else {
                            view.onDisconnect();
                        }
                    }
                }
        );
        disposables.add(subscribe);

        String[] modeActions = new String[]{"RemoteDesktopLogic.action_mark_mode"};
        Disposable modeSubscribe = ActionBus.observeSingleAction(RemoteDesktopLogic.class, modeActions)
                .subscribe(new Consumer<RemoteDesktopLogic>() {
                    @Override
                    public void accept(RemoteDesktopLogic event) throws Exception {
                        byte extra = (Byte) event.getExtra();
                        Log.d(LOG_TAG, "Mark mode:" + extra);
                        // Mode 0 carries the pen colour in the event code, mode 1 selects the
                        // eraser, and other values are ignored.
                        if (extra == 0) {
                            int color = event.getCode();
                            Log.d(LOG_TAG, "Mark pen color:" + color);
                            view.onColorChanged(color);
                        } else if (extra == 1) {
                            view.onEraserClick();
                        }
                    }
                });
        disposables.add(modeSubscribe);
    }

    @Override
    public void dispose() {
        // clear disposes the current subscriptions but leaves the container usable, so a later
        // start subscribes again.
        disposables.clear();
    }

    public void startMouseControl() {
        BaseAction startMouseAction = new MouseControllerLogic<>("MouseControllerLogic.action_start_request");
        // Code 2 goes with this start request; the stop request below sets no code.
        startMouseAction.setCode(2);
        ActionBus.getInstance().postEvent(startMouseAction);
    }

    public void start() {
        // Each call adds another pair of subscriptions, so calling it twice without stop delivers
        // every event twice.
        this.init();
    }

    public void stop() {
        this.dispose();
    }

    public void stopMouseControl() {
        ActionBus.getInstance().postEvent(new MouseControllerLogic<>("MouseControllerLogic.action_stop_request"));
    }
}
