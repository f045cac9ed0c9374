/*
 * ImageView that spins itself through full turns, from 0 to 360 degrees every 500 ms at a constant
 * speed, repeating without end until stopped. startRotation sets a request flag and defers the
 * start with post(), so a stopRotation that arrives before the posted task runs keeps the spin
 * from starting.
 */
package com.renvivex.swstclient.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class ConnectingIconView extends ImageView {
    private ObjectAnimator rotationAnimator;
    private boolean rotationRequested;
    private static final int ROTATION_DURATION = 500;

    public ConnectingIconView(Context context) {
        this(context, null, 0);
    }

    private void initAnimator() {
        // Drives the view's own rotation property; the animator is created once in the constructor
        // and reused for every start.
        rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        rotationAnimator.setDuration(ROTATION_DURATION);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public void startRotation() {
        rotationRequested = true;
        // Posting lets layout size the view first, so the pivot is its real center; for example, a
        // 48×48 view pivots at (24, 24).
        post(new Runnable() {
            @Override
            public void run() {
                if (!rotationRequested) {
                    return;
                }
                setPivotX(getWidth() / 2);
                setPivotY(getHeight() / 2);
                rotationAnimator.start();
            }
        });
    }

    public void stopRotation() {
        // The flag is cleared first so that any start still waiting in the queue returns without
        // animating.
        rotationRequested = false;
        rotationAnimator.end();
    }

    public ConnectingIconView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ConnectingIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimator();
    }
}
