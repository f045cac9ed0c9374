/*
 * Frame that takes every touch away from its children and reports only single taps. All events are
 * intercepted and fed to a GestureDetector. The listener given through setOnClickListener runs
 * only when the detector confirms a single tap.
 */
package com.renvivex.swstclient.module.res.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 拦截所有触摸事件的布局，单击时回调设置的点击监听
 */
public class InterruptEventFrameLayout extends FrameLayout {

    private GestureDetector gestureDetector;
    private OnClickListener clickListener;

    public InterruptEventFrameLayout(Context context) {
        super(context);
        gestureDetector = new GestureDetector(context, new SingleTapListener(), null, false);
    }

    public InterruptEventFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new SingleTapListener(), null, false);
    }

    public InterruptEventFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new SingleTapListener(), null, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means children get ACTION_CANCEL and never handle
        // touches; the rest of each gesture goes to onTouchEvent here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Consuming every event keeps the following MOVE and UP events coming, which the detector
        // needs to recognise a tap.
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is only stored, without calling super, so View's own click handling is not
        // set up by this call.
        this.clickListener = l;
    }

    private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(InterruptEventFrameLayout.this);
            }

            return super.onSingleTapConfirmed(e);
        }
    }
}
