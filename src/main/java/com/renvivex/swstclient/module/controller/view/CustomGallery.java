/*
 * Provides a horizontal carousel that comes to rest on an item. setAdapter creates every adapter
 * view once and adds it to an inner LinearLayout, with no recycling. Through reflection, the
 * HorizontalScrollView's own scroller is replaced by SnapScroller, and onTouchEvent takes over the
 * end of a drag so the fling goes through it and moves at most one item. selectedPosition is
 * shared by the fling logic, which advances it and reports it to the selection listener, and by
 * setSelection. During scrolling, onScrollChanged scales the first three items between 0.9 and 1.
 * setAdapter must run before setSelection, which scales and scrolls the children already present.
 */
package com.renvivex.swstclient.module.controller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.DeviceUtils;

import java.lang.reflect.Field;

public class CustomGallery extends HorizontalScrollView implements View.OnClickListener {
    private int minFlingVelocity;
    private int maxFlingVelocity;
    /**
     * Left padding (a fifteenth of the screen width) plus the item spacing dimension; it is also
     * the right padding and the reference point for scaling in onScrollChanged.
     */
    private int spacing;
    private LinearLayout container;
    private OverScroller scroller;
    /**
     * Index of the item the scroll rests on; every snap targets getChildScrollX of this index.
     */
    private int selectedPosition;
    private AdapterView.OnItemClickListener itemClickListener;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    /**
     * Reused buffer holding up to three children scaled on each scroll.
     */
    private View[] scaledViews = new View[3];

    // Turns every fling into a scroll that snaps to the current or a neighbouring item.
    private class SnapScroller extends OverScroller {
        public SnapScroller(Context context) {
            super(context);
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
            // A zero velocity comes from a release below the fling threshold, so the view snaps
            // back to the current item in 100 ms.
            if (velocityX == 0) {
                startScroll(startX, startY, getChildScrollX(selectedPosition) - startX, 0, 100);
            } else {
                int dx = computeSnapDelta(velocityX, startX);
                startScroll(startX, startY, dx, 0, getDurationForDistance(Math.abs(velocityX)));
                // Reported after every non-zero fling, even when the selection stayed at the first
                // or last item; the parent argument is null.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(null, container.getChildAt(selectedPosition),
                            selectedPosition, container.getChildAt(selectedPosition).getId());
                }
            }
        }

        private int getDurationForDistance(int velocityX) {
            // Takes the absolute velocity in pixels per second: 2500 gives 150 ms, 1500 gives 200
            // ms and 800 gives 300 ms, so faster flings land sooner.
            if (velocityX > 2000) {
                return 150;
            } else if (velocityX > 1000) {
                return 200;
            } else {
                return 300;
            }
        }

        // Moves the selection by one item depending on the velocity and returns the scroll distance to it.
        private int computeSnapDelta(int velocityX, int startX) {
            // However fast the fling, it moves at most one item; positive moves forward and
            // negative moves back.
            if (velocityX > 0) {
                // Example: with item width 200, spacing dimension 16, selectedPosition 1 and
                // startX 250, the target is 2 × 216 = 432, so dx is 182 and the selection becomes
                // 2.
                if (selectedPosition < container.getChildCount() - 1) {
                    int dx = getChildScrollX(selectedPosition + 1) - startX;
                    selectedPosition++;
                    return dx;
                }
            } else {
                if (selectedPosition > 0) {
                    int dx = getChildScrollX(selectedPosition - 1) - startX;
                    selectedPosition--;
                    return dx;
                }
            }
            // At either end the selection stays the same and the scroll returns to the current
            // item.
            return getChildScrollX(selectedPosition) - startX;
        }
    }

    public CustomGallery(Context context) {
        this(context, null);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        initContainer(context);
        initFlingVelocities();
        setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        replaceScroller();
        setOnClickListener(this);
    }

    private void initContainer(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container);
        // Example: a screen 1080 px wide gives p = 72, so spacing is 72 plus the spacing
        // dimension.
        int p = DeviceUtils.getScreenWidthForContext(context) / 15;
        spacing = p + getResources().getDimensionPixelSize(R.dimen.gallery_item_spacing);
        container.setPadding(p, 0, spacing, 0);
        // addView has already given the container default layout params, so this is not null.
        ViewGroup.LayoutParams containerLp = container.getLayoutParams();
        containerLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        containerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(containerLp);
    }

    private void initFlingVelocities() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private static void setCenterPivot(View view) {
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
    }

    private Object getSuperField(String fieldName) {
        // Looks only in the direct superclass, which is HorizontalScrollView here; on failure the
        // stack trace is printed and null is returned.
        Class superClass = getClass().getSuperclass();
        Object value = null;
        try {
            Field field = DeviceUtils.findFieldBySuffix(superClass, fieldName);
            field.setAccessible(true);
            value = field.get(this);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private void setSuperField(String fieldName, Object value) {
        // On failure the stack trace is printed and the field keeps its value.
        Class superClass = getClass().getSuperclass();
        try {
            Field field = DeviceUtils.findFieldBySuffix(superClass, fieldName);
            field.setAccessible(true);
            field.set(this, value);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Swaps the private scroller of HorizontalScrollView for a SnapScroller via reflection.
    private void replaceScroller() {
        Class superClass = getClass().getSuperclass();
        try {
            // The same instance is kept in scroller so onTouchEvent can check whether a snap is
            // still running.
            Field field = DeviceUtils.findFieldBySuffix(superClass, "mScroller");
            field.setAccessible(true);
            scroller = new SnapScroller(getContext());
            field.set(this, scroller);
            field.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getChildScrollX(int position) {
        if (position == 0) {
            return 0;
        }
        // The first child's width is used for every item, and position 0 returns early. Example:
        // width 200 and spacing dimension 16 put position 3 at 648.
        return position * (container.getChildAt(0).getWidth() + getResources().getDimensionPixelSize(R.dimen.gallery_item_spacing));
    }

    // A drag that ends is flung here so that the fling always goes through the snapping scroller.
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are consumed and ignored until the snap animation ends, so a running snap cannot
        // be interrupted.
        if (!scroller.isFinished()) {
            return true;
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                VelocityTracker velocityTracker = (VelocityTracker) getSuperField("mVelocityTracker");
                if (velocityTracker != null) {
                    // Only a release that ends a drag is handled here, in place of the
                    // superclass's own release handling; every other event goes to the superclass.
                    if ((boolean) getSuperField("mIsBeingDragged")) {
                        finishDrag(velocityTracker);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void finishDrag(VelocityTracker velocityTracker) {
        // Velocity is in pixels per second, capped at the maximum fling velocity.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float xVelocity = velocityTracker.getXVelocity();
        if (container.getChildCount() > 0) {
            if (Math.abs(xVelocity) > minFlingVelocity) {
                // The sign is flipped because a finger moving left (negative velocity) must scroll
                // forward to the next item; HorizontalScrollView.fling passes the value on to
                // SnapScroller.fling.
                fling((int) -xVelocity);
            } else {
                // A release slower than the minimum fling velocity snaps back to the current item.
                fling(0);
            }
        }
        // The superclass drag state is reset by hand because its own release handling was skipped;
        // the tracker field is cleared after recycle so the superclass does not reuse a recycled
        // tracker.
        setSuperField("mIsBeingDragged", false);
        velocityTracker.recycle();
        setSuperField("mVelocityTracker", null);
    }

    // Scales the first three children between 0.9 and 1 by their distance from the leading position.
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        int childCount = container.getChildCount();
        // Children past the third keep the scale that setSelection gave them.
        int count = childCount < 3 ? container.getChildCount() : 3;
        for (int i = 0; i < count; i++) {
            scaledViews[i] = container.getChildAt(i);
            // relativeOffset is the child's distance from the leading position at spacing.
            // Example: spacing 88, width 200 and a child at x 288 with l 0 give an offset of -200,
            // a ratio of 1 and a scale of 0.9; a child at x 104 gives a ratio of 0.08 and a scale
            // of 0.992.
            float relativeOffset = spacing - (scaledViews[i].getX() - l);
            float distanceRatio = Math.abs(relativeOffset) / scaledViews[i].getWidth();
            float scale = -0.1f * distanceRatio + 1f;
            scale = (scale > 1 ? 1 : scale);
            scale = (scale > 0.9f ? scale : 0.9f);
            scaledViews[i].setScaleX(scale);
            scaledViews[i].setScaleY(scale);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }
        for (int i = 0, count = adapter.getCount(); i < count; i++) {
            // Each view is created once with no convert view, and its tag holds the index that
            // onClick reports.
            View view = adapter.getView(i, null, container);
            view.setTag(i);
            container.addView(view);
            view.setOnClickListener(this);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            // The margin is set after addView; the layout that addView requests picks it up.
            lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.gallery_item_spacing);
            // Posted because the width is zero until the view is laid out; the pivot keeps the
            // scaling centred.
            view.post(() ->
                    setCenterPivot(view));
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The position comes from the tag set in setAdapter.
            itemClickListener.onItemClick(null, v, (int) v.getTag(), v.getId());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener itemSelectListener) {
        this.itemSelectedListener = itemSelectListener;
    }

    /**
     * The scales take effect at once, while the scroll is posted to run after layout.
     */
    public void setSelection(int position) {
        for (int i = 0; i < container.getChildCount(); i++) {
            if (position != i) {
                container.getChildAt(i).setScaleX(0.9f);
                container.getChildAt(i).setScaleY(0.9f);
            } else {
                container.getChildAt(i).setScaleX(1f);
                container.getChildAt(i).setScaleY(1f);
            }
        }
        selectedPosition = position;
        CustomGallery.this.post(new Runnable() {
            @Override
            public void run() {
                scrollToSelection();
            }
        });
    }

    private void scrollToSelection() {
        if (container.getChildCount() > 0) {
            // Posted again on the first child so that getChildScrollX reads its laid-out width; a
            // negative selection leaves the scroll unchanged.
            container.getChildAt(0).post(new Runnable() {
                @Override
                public void run() {
                    if (selectedPosition < 0) {
                        return;
                    }
                    scrollTo(getChildScrollX(selectedPosition), 0);
                }
            });
        }
    }
}
