/*
 * A LinearLayout that paints its own speech-bubble background: a filled rounded rectangle starting
 * arrowHeight below the top, plus a small triangle on the top edge pointing up. Layout computes
 * the rectangle and arrow path from the current size, and drawing reuses them, so a layout pass
 * must happen before the first draw. Children appear over the bubble because it is painted in
 * onDraw.
 */
package com.renvivex.swstclient.view.granted;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.base.util.DimensionUtils;

public class GrantedLinearLayout extends LinearLayout {
    /**
     * Bubble geometry in pixels from fixed dp values: corner 8dp, arrow base 10dp down, arrow
     * centre 28dp from the right edge, base 16dp wide, tip 3dp down.
     */
    private final static int cornerRadius = DimensionUtils.dipToPxInt(8);
    private final static int arrowHeight = DimensionUtils.dipToPxInt(10);
    private final static int arrowOffset = DimensionUtils.dipToPxInt(28);
    private final static int arrowWidth = DimensionUtils.dipToPxInt(16);
    private final static int arrowTipY = DimensionUtils.dipToPxInt(3);
    private int lastWidth;
    private int lastHeight;
    private Path arrowPath;
    private Paint paint;
    private RectF backgroundRect;
    private Context context;

    public GrantedLinearLayout(Context context) {
        this(context, null);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
    }

    private void drawArrow(Canvas canvas) {
        canvas.drawPath(arrowPath, paint);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.theme_dark_blue_alpha_90));
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
    }

    private void buildArrowPath() {
        arrowPath = new Path();
        // For a width W the base runs from W−36dp to W−20dp at 10dp down, meeting the body's top
        // edge, and the tip is at W−28dp, 3dp down.
        arrowPath.moveTo(lastWidth - arrowOffset - arrowWidth / 2.0f, arrowHeight);
        arrowPath.lineTo(lastWidth - arrowOffset, arrowTipY);
        arrowPath.lineTo(lastWidth - arrowOffset + arrowWidth / 2.0f, arrowHeight);
        arrowPath.close();
    }

    private void updateBackground(int width, int height) {
        // The rectangle is rebuilt only when the size changes or none exists yet, but the arrow
        // path is rebuilt on every layout.
        if (backgroundRect == null || lastWidth != width || lastHeight != height) {
            backgroundRect = new RectF(0, arrowHeight, width, height);
            lastWidth = width;
            lastHeight = height;
        }
        buildArrowPath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawArrow(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateBackground(r - l, b - t);
    }

    public GrantedLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrantedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be stored before initPaint(), which reads the fill color through it.
        // setWillNotDraw(false) makes the framework call onDraw for this layout.
        this.context = context;
        setWillNotDraw(false);
        initPaint();
    }
}
