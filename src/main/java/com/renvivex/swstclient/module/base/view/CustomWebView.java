/*
 * A WebView whose over-scroll mode setter also logs and calls DeviceUtils.setCustomDensity with
 * the hosting activity.
 */
package com.renvivex.swstclient.module.base.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

public class CustomWebView extends WebView {

    private static final String TAG = "CustomWebView";

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);
        // Skipped when the context is not itself an Activity, such as a wrapper around one or the
        // application context.
        if (getContext() instanceof Activity) {
            XlogManager.debug(TAG, "setCustomDensity()");
            DeviceUtils.setCustomDensity((Activity) getContext());
        }
    }
}
