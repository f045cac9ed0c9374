package com.renvivex.swstclient.module.res.view.pinview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's PIN box row: ChaosLeung's PinView (io.github.chaosleung:pinview) under the name the
 * layouts and screens use.
 */
public class PinView extends com.chaos.view.PinView {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
