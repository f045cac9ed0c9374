/*
 * A LinearLayout that paints its own background: a rounded rectangle in fillColor with a small
 * triangle pointer on its top or bottom edge, placed by an offset from the start or the end.
 * onLayout sizes the rectangle through updateBounds, leaving room for the triangle. onDraw
 * rebuilds the triangle path for the current size and draws the rectangle and then the triangle
 * with one paint, before the children. setVisibility fades the view over 300 ms instead of
 * switching at once.
 */
package com.renvivex.swstclient.module.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;

import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.infocus.client.R;

public class TriangleLinearLayout extends LinearLayout {

    private Paint paint;
    private RectF bounds;
    private int cachedWidth;
    private int cachedHeight;

    private Context context;

    /**
     * Sizes in dp, converted to pixels once when the class loads.
     */
    private static final int CORNER_RADIUS = DimensionUtils.dipToPxInt(20);
    private static final int TRIANGLE_WIDTH = DimensionUtils.dipToPxInt(14);
    private static final int TRIANGLE_MARGIN = DimensionUtils.dipToPxInt(24);
    private static final int TRIANGLE_HEIGHT = DimensionUtils.dipToPxInt(6);

    /**
     * By default the triangle's center sits TRIANGLE_MARGIN from the start edge: 24 dp minus half
     * of 14 dp puts its left corner at 17 dp.
     */
    private int triangleX = TRIANGLE_MARGIN - TRIANGLE_WIDTH / 2;
    private Path path;
    private boolean pointsUp = false; // 三角形的点是朝上还是朝下
    private int fillColor;
    /**
     * When true, triangleX is measured from the end edge.
     */
    private boolean useEndMargin = false;

    public TriangleLinearLayout(Context context) {
        this(context, null);
    }

    public TriangleLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TriangleLinearLayout);
        fillColor = array.getColor(R.styleable.TriangleLinearLayout_fillColor,
            this.context.getResources().getColor(R.color.triangle_fallback));
        array.recycle();
        // ViewGroups skip onDraw by default; this turns it back on so the background and triangle
        // get painted.
        setWillNotDraw(false);
        initPaint();

        path = new Path();
    }

    private void updatePath() {
        // There is nothing to build before the view has a size; onDraw calls this again once it
        // does.
        if (getHeight() == 0) {
            return;
        }
        if (getWidth() == 0) {
            return;
        }
        int layoutHeight = getHeight();
        int width = getWidth();
        path.reset();
        // triangleX 为距末端的距离时换算成起点 x
        int startX = useEndMargin ? width - triangleX : triangleX;
        // With width 200 px, an end margin of 30 px and a 14 px triangle: startX 170, apex at 177,
        // right corner at 184.
        int triangleHalfCenterX = (startX + TRIANGLE_WIDTH / 2);
        int right = startX + TRIANGLE_WIDTH;
        // Pointing up, the apex touches y = 0 with the base TRIANGLE_HEIGHT below it; pointing
        // down, the apex is on the bottom edge with the base TRIANGLE_HEIGHT above it.
        if (pointsUp) {
            path.moveTo(startX, TRIANGLE_HEIGHT);
            path.lineTo(triangleHalfCenterX, 0);
            path.lineTo(right, TRIANGLE_HEIGHT);
        } else {
            path.moveTo(startX, layoutHeight - TRIANGLE_HEIGHT);
            path.lineTo(triangleHalfCenterX, layoutHeight);
            path.lineTo(right, layoutHeight - TRIANGLE_HEIGHT);
        }

        path.close();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, paint);
    }

    private void drawTriangle(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // A zero color, from the attribute or from the fallback resource, is replaced by
        // triangle_default.
        if (fillColor == 0) {
            fillColor = context.getResources().getColor(R.color.triangle_default);
        }
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    private void updateBounds(int width, int height) {
        // Rebuilt only when the size changes, so the direction should be set before layout.
        if ((bounds == null) || cachedWidth != width || cachedHeight != height) {
            // height already excludes TRIANGLE_HEIGHT. Pointing up shifts the rectangle down to
            // leave the top strip for the triangle; pointing down leaves the bottom strip free.
            if (pointsUp) {
                bounds = new RectF(0, TRIANGLE_HEIGHT, width, height + TRIANGLE_HEIGHT);
            } else {
                bounds = new RectF(0, 0, width, height);
            }
            cachedWidth = width;
            cachedHeight = height;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updatePath();
        drawBackground(canvas);
        drawTriangle(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Takes the triangle's height off so that rectangle and pointer together fill the view.
        updateBounds(r - l, b - t - TRIANGLE_HEIGHT);
    }

    public void setTrialDirection(boolean pointsUp) {
        // Only stores the flag, with no redraw; the path follows on the next draw.
        this.pointsUp = pointsUp;
    }

    /**
     * triangleMarginInPx is the distance from the end edge to the triangle's left corner, not to
     * its center.
     */
    public void setTriangleXMarginEnd(int triangleMarginInPx) {
        triangleX = triangleMarginInPx;
        useEndMargin = true;
        updatePath();
        invalidate();
    }

    /**
     * Measured from the start edge to the triangle's left corner.
     */
    public void setTriangleXMarginStart(int triangleXMarginStart) {
        this.triangleX = triangleXMarginStart;
        useEndMargin = false;
        updatePath();
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        ViewPropertyAnimator target = null;
        // Hiding fades to transparent first and applies GONE or INVISIBLE only when the fade ends,
        // so getVisibility still reports the old value for those 300 ms; showing applies VISIBLE
        // at once and then fades in.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            target = animate().alpha(0).setDuration(300);
        } else {
            super.setVisibility(visibility);
            target = animate().alpha(1).setDuration(300);
        }
        target.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After a fade-in nothing is left to do, since VISIBLE was already applied.
                if (visibility != View.VISIBLE) {
                    TriangleLinearLayout.super.setVisibility(visibility);
                }
            }
        });
        target.start();
    }
}
