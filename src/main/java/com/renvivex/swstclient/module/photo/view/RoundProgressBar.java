/*
 * Circular progress view built on ArcProgressView. Each draw first paints a full ring in
 * circleColor, then has the parent's drawArcForStyle paint the progress arc in circleProgressColor
 * according to progressStyle. Colors, stroke width, max and style come from the RoundProgressBar
 * XML attributes, which default to color resources, 7dp and 100. The setters change fields without
 * calling invalidate, so a change appears only when the view is next redrawn.
 */
package com.renvivex.swstclient.module.photo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.view.ArcProgressView;

import com.renvivex.infocus.client.R;

/**
 * 圆形进度条，可配置圆弧的粗细和颜色
 */
public class RoundProgressBar extends ArcProgressView {

    /**
     * Given in dp; converted to pixels when used as the default stroke width.
     */
    private static final int DEFAULT_ROUND_WIDTH = 7;
    /**
     * Used as max when the XML does not set it.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * These are reused on every draw, so onDraw allocates no new objects.
     */
    private Rect drawRect = new Rect();
    private RectF drawRectF = new RectF();
    private Paint paint = new Paint();

    /**
     * //圆弧颜色
     */
    private int circleColor;
    /**
     * //进度条颜色
     */
    private int circleProgressColor;
    /**
     * //圆弧大小
     */
    private float roundWidth;
    /**
     * //显示样式
     */
    private int progressStyle;

    public RoundProgressBar(Context context) {
        this(context, null);
    }


    public int getCircleColor() {
        return circleColor;
    }


    public int getCircleProgressColor() {
        return circleProgressColor;
    }


    public float getRoundWidth() {
        return roundWidth;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, and the rings below are painted over it.
        super.onDraw(canvas);
        getDrawingRect(drawRect);
        // Insets the drawing rectangle by half the stroke, because a stroke is centered on its
        // path. For example, a 100px view with a 14px stroke gives a rect from 7 to 93, so the
        // ring's outer edge meets the view bounds. The int cast rounds odd widths down: 7 gives 3.
        int halfWidth = (int) (roundWidth / 2f);
        drawRectF.set(drawRect.left + halfWidth,
                drawRect.top + halfWidth,
                drawRect.right - halfWidth,
                drawRect.bottom - halfWidth);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        /**
         * 画不更新的圆弧
         */
        canvas.drawArc(drawRectF, 0, 360, false, paint);
        // Same width as the background ring, so the progress arc covers it exactly; only the color
        // changes.
        paint.setStrokeWidth(roundWidth);
        paint.setColor(circleProgressColor);
        drawArcForStyle(paint, progressStyle, canvas, drawRectF);
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }


    public void setCircleProgressColor(int color) {
        this.circleProgressColor = color;
    }


    /**
     * The width is in pixels, because onDraw uses it directly as the stroke width.
     */
    public void setRoundWidth(float width) {
        this.roundWidth = width;
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attrs is null when the view is built in code; every read below then falls back to its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        circleColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleColor,
                getResources().getColor(R.color.round_progress_circle)
        );
        circleProgressColor = typedArray.getColor(
                R.styleable.RoundProgressBar_circleProgressColor,
                getResources().getColor(R.color.round_progress_foreground)
        );
        // getDimension returns pixels; the default is 7dp converted to pixels.
        roundWidth = typedArray.getDimension(
                R.styleable.RoundProgressBar_roundWidth,
                DimensionUtils.dipToPxInt(DEFAULT_ROUND_WIDTH)
        );
        // max is inherited from ArcProgressView and is presumably the value progress is measured
        // against.
        max = typedArray.getInteger(
                R.styleable.RoundProgressBar_max,
                MAX_PROGRESS
        );
        progressStyle = typedArray.getInt(
                R.styleable.RoundProgressBar_style,
                0
        );
        // Recycled once all reads are done; the TypedArray must not be used after this.
        typedArray.recycle();
    }
}
