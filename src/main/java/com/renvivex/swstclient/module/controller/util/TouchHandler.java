/*
 * Interprets touch events on a pad and reports them to a PadListener as button presses, moves,
 * scrolls and left/right clicks. onTouch passes each event through three stages. The expected
 * pointer is treated as a button, and events the GestureDetector consumes stop there, with long
 * presses becoming right clicks. The rest drive move tracking and tap timing. prevX/prevY and
 * curX/curY hold the last and current positions so moves are sent as deltas, and downTime/upTime
 * time the press. The listener and expected pointer id should be set before touches arrive;
 * release drops the references.
 */
package com.renvivex.swstclient.module.controller.util;

import android.content.Context;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import controllerkit.PadListener;

public class TouchHandler {

    /**
     * A press counts as a click when it lasts at most twice the system tap timeout. With a 100 ms
     * tap timeout, for example, a 150 ms press clicks and a 250 ms press does not.
     */
    private static final long DOUBLE_CLICK_TIME = 2 * ViewConfiguration.getTapTimeout();

    private Context context;

    private LongPressListener gestureListener;

    private GestureDetector detector;

    private PadListener listener;

    private float prevX;
    private float prevY;
    private float curX;
    private float curY;

    private long downTime;
    private long upTime;

    /**
     * Pointer of the event being handled; overwritten on each onTouch call and passed to every
     * listener callback.
     */
    private int pointerId;


    /**
     * Pointer id whose events are reported as button down/up instead of pad movement.
     */
    private int expectedPointerId;

    public TouchHandler(Context context) {
        this.context = context;
        gestureListener = new LongPressListener();
        detector = new GestureDetector(this.context, gestureListener);
    }

    /**
     * Each stage returns true when it has dealt with the event. The method itself returns true in
     * every case, so the caller always treats the event as consumed.
     */
    public boolean onTouch(int pointerId, MotionEvent event) {
        this.pointerId = pointerId;

        if (dispatchButton(event)) {
            return true;
        }

        if (forwardToDetector(event)) {
            return true;
        }

        if (handleTouch(event)) {
            return true;
        }

        return true;
    }

    /**
     * After release, forwardToDetector returns false and the null checks skip every listener call,
     * so later touches only update positions and times.
     */
    public void release() {
        context = null;
        listener = null;
        gestureListener = null;
        detector = null;
    }

    public void setExpectedPointerId(int pointerId) {
        this.expectedPointerId = pointerId;
    }

    public void setListener(PadListener listener) {
        this.listener = listener;
    }

    /**
     * For the expected pointer, down and up become onButtonDown/onButtonUp and the event stops
     * here, so it never reaches the detector or move tracking.
     */
    private boolean dispatchButton(MotionEvent event) {
        boolean isLeft = expectedPointerId == pointerId;
        if (isLeft) {
            if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onButtonDown(pointerId);
            }
            if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                listener.onButtonUp(pointerId);
            }
        }
        return isLeft;
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                recordDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                recordMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears the tracked positions the same way handleUp does, but without
                // timing the press.
                curX = 0;
                curY = 0;
                prevX = 0;
                prevY = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private boolean forwardToDetector(MotionEvent event) {
        // When the detector consumes the event, handleTouch never sees it.
        return detector != null && detector.onTouchEvent(event);
    }

    private void recordDown(MotionEvent event) {
        // Down only records the time and start position; nothing reaches the listener until a move
        // or up.
        downTime = SystemClock.elapsedRealtime();
        prevX = event.getX();
        prevY = event.getY();
    }

    /**
     * The current position becomes the previous one after dispatch, so each move reports only the
     * change since the last event.
     */
    private void recordMove(MotionEvent event) {
        curX = event.getX();
        curY = event.getY();
        dispatchMove();
        prevX = curX;
        prevY = curY;
    }

    private void handleUp() {
        // ACTION_CANCEL does not go through this path, so a short cancelled touch never counts as
        // a click.
        upTime = SystemClock.elapsedRealtime();
        handleClick();
        curX = 0;
        curY = 0;
        prevX = 0;
        prevY = 0;
    }

    private void handleClick() {
        // Only press duration is checked, so a press that also moved still clicks if it is short
        // enough.
        if (listener != null && (upTime - downTime) <= DOUBLE_CLICK_TIME) {
            listener.onLeftClick(pointerId);
        }
    }

    /**
     * Sends the same step as a move and as a scroll with Y inverted. For example, prevY=300 and
     * curY=280 give onMove dy -20 and onScroll 20.
     */
    private void dispatchMove() {
        if (listener != null) {
            listener.onMove(pointerId, (curX - prevX), (curY - prevY));
            listener.onScroll(pointerId, prevY - curY);
        }
    }

    /**
     * Only long press is overridden; it reports a right click for the pointer of the touch being
     * handled.
     */
    private class LongPressListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent event) {
            if (listener != null) {
                listener.onRightClick(pointerId);
            }
            super.onLongPress(event);
        }
    }
}
