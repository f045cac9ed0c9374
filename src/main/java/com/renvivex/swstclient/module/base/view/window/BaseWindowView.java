/*
 * Hosts an inflated layout in a FrameLayout that adds itself straight to the WindowManager as a
 * floating window instead of living in an activity's view tree. Every constructor ends in
 * initWindow, which gets the WindowManager from the application context, builds top-left,
 * wrap-content, non-focusable layout params and inflates the subclass layout from getLayoutId into
 * this view. show and attach add the view with those params, and detach and dismiss remove it. The
 * attached flag stops add and remove from being repeated.
 */
package com.renvivex.swstclient.module.base.view.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.log.loglib.XlogManager;

public abstract class BaseWindowView extends FrameLayout implements WindowViewApi {

    protected static final String TAG = "BaseWindowView";

    /**
     * Set only by attach and cleared only by detach, so it tracks the addView and removeView calls
     * made here, not the system's attach callbacks.
     */
    protected boolean attached = false;

    protected WindowManager.LayoutParams layoutParams;

    protected WindowManager windowManager;

    protected View contentView;

    public BaseWindowView(@NonNull Context context) {
        this(context, null);
    }

    public BaseWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initWindow runs inside the constructor, so the subclass's getLayoutId is called before that
     * subclass's own field initialisers and constructor body have run. It should return a
     * constant.
     */
    public BaseWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindow(context);
    }

    protected abstract int getLayoutId();

    @Override
    public void show() {
        attach();
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void detach() {
        if (windowManager != null && attached) {
            windowManager.removeView(this);
            XlogManager.info(TAG, "attachToWindow: true");
            attached = false;
        }
    }

    @Override
    public void attach() {
        // Needs both the manager and the params. A call made while already attached is ignored, so
        // addView is never issued twice for this view.
        if (windowManager != null && layoutParams != null && !attached) {
            windowManager.addView(this, layoutParams);
            XlogManager.info(TAG, "attachToWindow: " + (attached = true));
        }
    }

    @Override
    public void dismiss() {
        detach();
    }

    protected void initWindow(Context context) {
        // get a reference to the WindowManager and assign it to the custom view
        windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // set Layout Params
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Inflate the content view
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        XlogManager.debug(TAG, "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        XlogManager.debug(TAG, "onDetachedFromWindow");
        super.onDetachedFromWindow();
    }
}
