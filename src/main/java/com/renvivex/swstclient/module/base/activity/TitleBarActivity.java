/*
 * Adds a title bar that extends under the status bar to the notification base activity. After each
 * layout-resource setContentView, it grows the subclass's bar by the status bar height and records
 * the result. Subclasses supply the bar through getTitleBarView and may change its base height
 * through getTitleBarHeightRes.
 */
package com.renvivex.swstclient.module.base.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.renvivex.swstclient.module.base.util.DeviceUtils;

import com.renvivex.infocus.client.R;

public abstract class TitleBarActivity extends NotifyActivity {
    /**
     * Stays 0 until a bar has been sized, and stays 0 when getTitleBarView returns null.
     */
    private int titleBarHeight = 0;

    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    protected abstract View getTitleBarView();

    protected int getTitleBarHeightRes() {
        return R.dimen.title_bar_height;
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Called after inflation so the subclass can find the bar in the newly inflated layout.
        View titleBar = getTitleBarView();
        int statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        if (titleBar != null) {
            titleBar.setPadding(
                    titleBar.getPaddingLeft(),
                    titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(),
                    titleBar.getPaddingBottom()
            );
            titleBar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
            // Example: a 48 px base dimension plus a 24 px status bar gives 72 px, so the bar
            // keeps its base height below the status bar.
            layoutParams.height = getResources().getDimensionPixelSize(getTitleBarHeightRes()) + statusBarHeight;
            titleBar.setLayoutParams(layoutParams);
            titleBarHeight = layoutParams.height;
        } else {
            // With no title bar, the code walks the decor view by fixed child positions (first
            // child, its second child, then that child's first child) and pads that view by the
            // status bar height.
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView().getRootView();
            ViewGroup firstChild = (ViewGroup) decorView.getChildAt(0);
            ViewGroup action = (ViewGroup) firstChild.getChildAt(1);
            View header = action.getChildAt(0);
            header.setFitsSystemWindows(true);
            header.setPadding(
                    header.getPaddingLeft(),
                    statusBarHeight + header.getPaddingTop(),
                    header.getPaddingRight(),
                    header.getPaddingBottom()
            );
        }
    }
}
