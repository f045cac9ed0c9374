/*
 * Draws a circular upload indicator: a full black ring as the track, a white arc for the current
 * percentage, and the percentage as centered text. Each onDraw derives the stroke width and arc
 * bounds from the current view size. setProgress stores the value and schedules a redraw.
 */
package com.renvivex.swstclient.module.document.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvivex.infocus.client.R;

public class RoundUploadProgressView extends View {

    private Paint arcPaint;
    private Paint textPaint;

    private RectF bounds = new RectF();

    /**
     * Drawn both as text and as an arc sweep of 3.6 degrees per unit, so 100 fills the full 360
     * degrees.
     */
    private int progress;

    private static final int TRACK_COLOR = 0xff000000;
    private static final int PROGRESS_COLOR = 0xffffffff;
    /**
     * On an Android canvas an angle of -90 degrees points to twelve o'clock, so the arc grows
     * clockwise from the top.
     */
    private static final int START_ANGLE = -90;

    public RoundUploadProgressView(Context context) {
        this(context, null, 0);
    }

    public RoundUploadProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundUploadProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void drawPercentText(Canvas canvas) {
        String percentText = progress + "%";
        int baseline;
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Centers the text vertically: the box center (top+bottom)/2 is shifted by
        // -(fm.top+fm.bottom)/2, which moves the glyph box's middle onto that center.
        baseline = (int) ((bounds.bottom + bounds.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2);
        canvas.drawText(percentText, bounds.centerX(), baseline, textPaint);
    }

    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(3);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.upload_progress_text_size));
        textPaint.setColor(PROGRESS_COLOR);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Example: a width of 200 gives a 10 px stroke and 5 px padding, so bounds run from 5 to
        // 195 and the stroke, centered on the bounds, stays inside the view.
        int arcWidth = getWidth() / 20;
        int padding = arcWidth / 2;

        bounds.set(padding, padding, getWidth() - padding, getHeight() - padding);
        arcPaint.setStrokeWidth(arcWidth);

        arcPaint.setColor(TRACK_COLOR);
        canvas.drawArc(bounds, 0, 360, false, arcPaint);

        arcPaint.setColor(PROGRESS_COLOR);
        // With progress 25 the sweep is 90 degrees, ending at three o'clock.
        canvas.drawArc(bounds, START_ANGLE, 3.6f * progress, false, arcPaint);

        drawPercentText(canvas);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate rather than invalidate, so progress can be set from a non-UI thread.
        postInvalidate();
    }
}
