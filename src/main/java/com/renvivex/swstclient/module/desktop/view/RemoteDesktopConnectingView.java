/*
 * A connecting overlay with a cancel button and a looping loading image. The image's background
 * animation starts when the overlay is attached to a window and stops when it is detached, so it
 * only runs while the overlay is on screen. setOnClickListener is redirected to the cancel button.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvivex.infocus.client.R;

public class RemoteDesktopConnectingView extends RelativeLayout {

    private Button connectButton;
    private ImageView loadingView;

    public RemoteDesktopConnectingView(Context context) {
        this(context, null, 0);
    }

    public RemoteDesktopConnectingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteDesktopConnectingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_remote_desktop_connecting, this);
        connectButton = findViewById(R.id.connecting_cancel_button);
        loadingView = findViewById(R.id.connecting_loading_image);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image's background must be an AnimationDrawable. Any other background makes this
        // cast throw.
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        drawable.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimationDrawable drawable = (AnimationDrawable) loadingView.getBackground();
        drawable.stop();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener goes to the cancel button only, so taps elsewhere on the overlay reach no
        // listener.
        connectButton.setOnClickListener(listener);
    }
}
