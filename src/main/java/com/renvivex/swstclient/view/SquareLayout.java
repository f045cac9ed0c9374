/*
 * A horizontal LinearLayout whose measured height is set to its measured width times a ratio. The
 * ratio is 1.0 by default, making it square unless setWidthHeightRatio() changes it, and touch
 * handling can be switched off.
 */
package com.renvivex.swstclient.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class SquareLayout extends LinearLayout {

    private float widthHeightRatio;
    private boolean touchable;

    public SquareLayout(Context context) {
        super(context);
        widthHeightRatio = 1.0f;//图片等比拉伸
        initLayout();
    }

    public SquareLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        widthHeightRatio = 1.0f;//图片等比拉伸
        initLayout();
    }

    public SquareLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        widthHeightRatio = 1.0f;//图片等比拉伸
        initLayout();
    }

    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        widthHeightRatio = 1.0f;//图片等比拉伸
        initLayout();
    }

    private void initLayout() {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures the children first, then this layout's own size is replaced:
        // width is the spec size whatever its mode, and height is width times ratio truncated,
        // e.g. 300 px at 0.5 gives 150.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int PicturewSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(PicturewSize, (int) (PicturewSize * widthHeightRatio));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchable starts false, so by default every event is consumed here without
        // LinearLayout's own handling.
        if (touchable) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /**
     * No relayout is requested; the new ratio applies at the next measure pass.
     */
    public void setWidthHeightRatio(float mWidthHeightRatio) {
        widthHeightRatio = mWidthHeightRatio;
    }
}
