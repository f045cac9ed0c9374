package com.renvivex.swstclient.module.base.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.renvivex.infocus.client.R;

/**
 * The popup neither takes focus nor closes on outside touches, so callers must dismiss it.
 */
public class TrianglePopupWindow extends PopupWindow {

    private TriangleLinearLayout triangleLayout;

    public TrianglePopupWindow(Context context) {
        initLayout(context);
    }

    private void hideTriangle() {
        triangleLayout.setVisibility(View.INVISIBLE);
    }

    private void initLayout(Context context) {
        // With a null root the XML root params are dropped, so the size is set to wrap content
        // below.
        triangleLayout = (TriangleLinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_triangle_layout,
            null, false);
        setContentView(triangleLayout);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    private void showTriangle() {
        triangleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Fades the whole content layout while the popup window itself stays shown.
     */
    public void setTriangleVisible(boolean visible) {
        if (visible) {
            showTriangle();
        } else {
            hideTriangle();
        }
    }

    /**
     * @param anchor The view to which this popup window is attached
     * @param xOffset A horizontal offset from the anchor in pixels
     * @param yOffset A vertical offset from the anchor in pixels
     * @param trianglePos 三角形相对 triangle layout 末端的 x 距离
     */
    public void showPointingAt(View anchor, int xOffset, int yOffset, int trianglePos) {
        // Position and direction are set before showing, so the first layout builds bounds for an
        // upward triangle. trianglePos is measured from the layout's end.
        triangleLayout.setTriangleXMarginEnd(trianglePos);
        triangleLayout.setTrialDirection(true);
        showAsDropDown(anchor, xOffset, yOffset);
    }
}
