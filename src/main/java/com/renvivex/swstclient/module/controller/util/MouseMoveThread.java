/*
 * Runs a looper thread that turns posted x/y offsets into action_mouse_offset_move actions on the
 * ActionBus. Callers queue deltas with postOffsetMove. The handler built in run converts each one
 * while the paused flag is clear. pause and resumeMove toggle that flag, and quit clears the
 * queue, ends the loop and interrupts the thread.
 */
package com.renvivex.swstclient.module.controller.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.params.MouseParams;

import java.util.concurrent.atomic.AtomicBoolean;

public class MouseMoveThread extends Thread {
    /**
     * Read on the looper thread and written from callers, hence atomic. While true, arriving
     * messages are dropped rather than kept for later.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);

    private Handler handler;

    private Looper looper;

    public MouseMoveThread() {
        // This first handler belongs to the thread that constructs the object; run replaces it
        // with one bound to this thread's own looper.
        handler = new Handler();
    }

    /**
     * Wraps the deltas in an OffsetData and queues it with what=0, which is the message code quit
     * later removes.
     */
    public void postOffsetMove(double x, double y, double timestamp) {
        OffsetData data = new OffsetData();
        data.setX(x);
        data.setY(y);
        data.setTimestamp(timestamp);
        Message message = Message.obtain();
        message.obj = data;
        handler.sendMessage(message);
    }

    public void pause() {
        paused.set(true);
    }

    public void resumeMove() {
        paused.set(false);
    }

    /**
     * Sets paused first so a message already in dispatch is dropped, removes queued what=0
     * messages, and quits the looper so loop returns and run ends. It then interrupts the thread.
     */
    public void quit() {
        paused.set(true);
        handler.removeMessages(0);
        Looper looper = this.looper;
        if (looper != null) {
            looper.quit();
        }
        handler = null;
        interrupt();
    }

    @Override
    public void run() {
        // prepare must come before myLooper and handler creation; loop then blocks this thread
        // until the looper is quit.
        Looper.prepare();
        looper = Looper.myLooper();
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (paused == null || paused.get()) {
                    return;
                }
                OffsetData data = (OffsetData) message.obj;
                BaseAction<MouseParams> action = new MouseControllerLogic<>("MouseControllerLogic.action_mouse_offset_move");
                action.setData(new MouseParams(data.getX(), data.getY()));
                ActionBus.getInstance().postSticky(action);
            }
        };
        Looper.loop();
    }
}
