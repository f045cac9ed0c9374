/*
 * Supplies the pages of a controller pager: each page is a controller_page container made by
 * createView, and bindView clears it and inflates the layout listed for its position into it. Only
 * the mouse and gyro layouts are counted as pages. When the configured platform is 2, bindModeView
 * replaces one label on the inflated page with a platform-specific string.
 */
package com.renvivex.swstclient.module.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.services.ServiceLocator;
import com.renvivex.swstclient.module.base.adapter.ReusableViewAdapter;
import com.renvivex.infocus.client.R;

public class ControllerPageAdapter extends ReusableViewAdapter {
    private static final float PAGE_SCALE = 0.72F;
    private static final int PAGE_WIDTH = 560;
    private static final int MOUSE_PAGE = 0;
    private static final int GYRO_PAGE = 1;

    /**
     * Indexed by page position; bindView and getItem both read it, so the order here is the page
     * order.
     */
    private static final int[] layoutIds = new int[]{
            R.layout.fragment_mouse_button,
            R.layout.fragment_gyro_controller,
            R.layout.fragment_button_pad
    };

    private Context context;
    private LayoutInflater inflater;

    public ControllerPageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected void bindView(View view, int position) {
        ViewGroup root = (ViewGroup) view;
        // The container may be reused for another position, so earlier content is removed before
        // the new layout is attached.
        root.removeAllViews();

        // With attachToRoot true, inflate returns root itself, so bindModeView searches the whole
        // container for the label ids.
        View page = inflater.inflate(layoutIds[position], root, true);
        bindModeView(page, position);
    }

    @Override
    protected View createView(ViewGroup container) {
        return inflater.inflate(R.layout.controller_page, container, false);
    }

    @Override
    public int getCount() {
        // The last layout is not offered as a page
        return layoutIds.length - 1;
    }

    @Override
    public Object getItem(int position) {
        return layoutIds[position];
    }

    private void bindModeView(View page, int position) {
        if (ServiceLocator.app().getConfig().getPlatform() != 2) {
            return;
        }

        switch (position) {
            case MOUSE_PAGE:
                TextView rightBtnText = page.findViewById(R.id.right_button_text);
                rightBtnText.setText(context.getString(R.string.right_button_label));
                break;

            case GYRO_PAGE:
                TextView statusText = page.findViewById(R.id.status_text);
                statusText.setText(context.getString(R.string.status_mode_hint));
                break;

            default:
                break;
        }
    }
}
