/*
 * A popup that shows the granted_popup layout below an anchor view and closes from its own
 * white-tinted close icon. Its width is fixed from a dimension resource and its height wraps the
 * content.
 */
package com.renvivex.swstclient.view.granted;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class GrantedPopup extends PopupWindow {

    private View contentView;
    private final static int xOffset = DimensionUtils.dipToPxInt(16);
    private final static int yOffset = DimensionUtils.dipToPxInt(0);

    public GrantedPopup(Context context) {
        // initView() must run first because setupCloseButton() looks up the icon in the inflated
        // content view.
        initView(context);
        setupCloseButton();
    }

    private void setupCloseButton() {
        ImageView closeButtomImageView = contentView.findViewById(R.id.close_imageView);
        closeButtomImageView.setColorFilter(Color.WHITE);
        closeButtomImageView.setOnClickListener(this::onCloseClicked);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.granted_popup, null, false);
        setContentView(contentView);
        setWidth(context.getResources().getDimensionPixelOffset(R.dimen.granted_popup_view_width));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    public void showAtAnchor(View anchor) {
        // Placed below the anchor, aligned to its end edge by the gravity, then shifted 16dp along
        // x with no vertical shift.
        showAsDropDown(anchor, xOffset, yOffset, Gravity.END|Gravity.BOTTOM);
    }
}
