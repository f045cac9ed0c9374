/*
 * Base view for round progress indicators. It keeps progress and max, which the setters bound and
 * redraw on. drawArcForStyle, left for subclasses to call while drawing, paints the arc either as
 * an outline or as a filled wedge.
 */
package com.renvivex.swstclient.module.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcProgressView extends View {
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;

    protected int progress;
    protected int max;

    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sweeps clockwise from 12 o'clock (-90 degrees) by 360 * progress / max in integer math:
     * progress 25 of max 100 gives 90 degrees. max > 0 prevents division by zero. The fill style
     * also skips zero progress, while the stroke style draws a zero-length arc.
     */
    protected void drawArcForStyle(Paint paint, int style, Canvas canvas, RectF oval) {
        switch (style) {
            case STYLE_STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                if (max > 0) {
                    canvas.drawArc(oval, -90, 360 * progress / max, false, paint);
                }
                break;
            }
            case STYLE_FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if (progress != 0 && max > 0) {
                    canvas.drawArc(oval, -90, 360 * progress / max, true, paint);
                }
                break;
            }
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * A negative max becomes 1; zero is kept, and then nothing is drawn.
     */
    public synchronized void setMax(int max) {
        if (max < 0) {
            max = 1;
        }
        this.max = max;
    }

    /**
     * Negative values are ignored and values above max are clamped to it; each accepted value
     * triggers a redraw.
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            return;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            invalidate();
        }
    }
}
