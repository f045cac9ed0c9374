/*
 * Keeps a FrameLayout's vertical position as a fraction of its own height, through a
 * getYFraction/setYFraction pair. The height is read once, by a runnable posted at construction,
 * which runs after the view is attached and has usually been laid out. Until then viewHeight is 0,
 * so the getter returns 0 and any value passed to the setter places the view at Y 0.
 */
package com.renvivex.swstclient.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

public class FractionFrameLayout extends FrameLayout {

    private int viewHeight = 0;

    public FractionFrameLayout(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        post(()-> FractionFrameLayout.this.captureHeight());
    }

    private void captureHeight() {
        viewHeight = getHeight();
    }

    /**
     * Example: with a height of 400 and Y at 200, this returns 0.5.
     */
    public float getYFraction() {
        return viewHeight != 0 ? getY() / viewHeight : 0.0f;
    }

    public void setYFraction(float value) {
        setY(value * viewHeight);
    }

    public FractionFrameLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public FractionFrameLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

}
