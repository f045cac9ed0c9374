/*
 * Panel that inflates its layout and background and tracks a hiding flag beside the view's own
 * visibility. hide() sets the flag and makes the view invisible, logging and ignoring repeated
 * calls. show() clears the flag, resets the inner layout's vertical offset and makes the view
 * visible again.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;

public class ConnectPanelView extends FrameLayout {
    private static final String TAG = "ConnectPanelView";
    private View mainLayout;
    /**
     * isPanelShown reads this flag rather than the visibility, so a panel hidden in some other way
     * still reports that it is shown.
     */
    private boolean hiding = false;

    public ConnectPanelView(@NonNull Context context) {
        super(context);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_connect_panel, this);
        mainLayout = findViewById(R.id.connect_main_layout);

        setBackgroundResource(R.drawable.bg_connect_pannel);
    }

    public void hide() {
        // Both guards log and return, which makes hide a no-op when the view is already invisible
        // or already marked as hiding.
        if (getVisibility() == INVISIBLE) {
            XlogManager.warn(TAG, "already invisible:" + this);
            return;
        }
        if (hiding) {
            XlogManager.warn(TAG, "already hiding:" + this);
            return;
        }
        hiding = true;
        setVisibility(INVISIBLE);
    }

    public boolean isPanelShown() {
        return !hiding;
    }

    public void show() {
        hiding = false;
        // Clears any vertical offset on the inner layout so the panel reappears at its resting
        // position.
        mainLayout.setTranslationY(0);
        setVisibility(VISIBLE);
    }

    public ConnectPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ConnectPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
