/*
 * A vertical column holding the quit and keyboard buttons, with a fixed width taken from a
 * dimension resource and right-aligned RelativeLayout params. Each button carries an action string
 * as its tag. A single listener set through setButtonsClickListener can read that tag to know
 * which action to post. When the app config reports platform 2, the keyboard button is removed
 * from the layout. setItemsEnable toggles both buttons together.
 */
package com.renvivex.swstclient.module.desktop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.services.ServiceLocator;
import com.renvivex.infocus.client.R;

public class RemoteScreenBtnGroupView extends LinearLayout {
    private ImageButton quitButton;
    private int viewWidth;
    private Context context;

    private ImageButton keyboardButton;

    public RemoteScreenBtnGroupView(Context context) {
        this(context, null, 0);
    }

    public RemoteScreenBtnGroupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RemoteScreenBtnGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        inflate(context, R.layout.view_remote_screen_btn_group, this);
        setOrientation(VERTICAL);
        // The width is in pixels, and getViewWidth exposes it so callers can allow for the
        // column's space.
        viewWidth = getResources().getDimensionPixelSize(R.dimen.remote_screen_btn_group_width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        bindButtons();
    }

    private void bindButtons() {
        quitButton = findViewById(R.id.remote_screen_quit_button);
        keyboardButton = findViewById(R.id.remote_screen_keyboard_button);

        // These tags are the exact action strings that RemoteScreenContainer casts to String and
        // posts on ActionBus, so they must stay Strings.
        quitButton.setTag("RemoteDesktopLogic.quit");
        keyboardButton.setTag("RemoteDesktopLogic.keyboard");

        if (ServiceLocator.app().getConfig().getPlatform() == 2) {
            // GONE removes the button from the layout as well as hiding it, so the quit button
            // keeps the column to itself.
            keyboardButton.setVisibility(View.GONE);
        }
    }

    public void setButtonsClickListener(View.OnClickListener listener) {
        quitButton.setOnClickListener(listener);
        keyboardButton.setOnClickListener(listener);
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setItemsEnable(boolean enabled) {
        quitButton.setEnabled(enabled);
        keyboardButton.setEnabled(enabled);
    }
}
