package com.renvivex.swstclient.module.res.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renvivex.infocus.client.R;

/**
 * A row of numbered steps joined by lines. Steps up to the current one are drawn as reached; a
 * step marked as failed is drawn in the error colour until the current step is set again.
 */
public class StepProgressView extends View {
    // Feedback has two steps: collect the logs, then upload them.
    private static final int STEP_COUNT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int reachedColor;
    private final int pendingColor;
    private final int errorColor;

    // Both 1-based; 0 means none.
    private int currentStep;
    private int errorStep;

    public StepProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachedColor = getResources().getColor(R.color.step_reached);
        pendingColor = getResources().getColor(R.color.step_pending);
        errorColor = getResources().getColor(R.color.step_error);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        errorStep = 0;
        invalidate();
    }

    public void setStepError(int step) {
        errorStep = step;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float slot = (float) width / STEP_COUNT;
        float radius = Math.min(height, slot) / 4f;
        float cy = getPaddingTop() + height / 2f;
        paint.setStrokeWidth(radius / 4f);
        paint.setTextSize(radius);
        for (int step = 1; step <= STEP_COUNT; step++) {
            float cx = getPaddingLeft() + slot * (step - 0.5f);
            if (step < STEP_COUNT) {
                paint.setColor(step < currentStep ? reachedColor : pendingColor);
                canvas.drawLine(cx + radius, cy, cx + slot - radius, cy, paint);
            }
            paint.setColor(step == errorStep ? errorColor : step <= currentStep ? reachedColor : pendingColor);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(0xFFFFFFFF);
            canvas.drawText(step == errorStep ? "!" : String.valueOf(step), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
