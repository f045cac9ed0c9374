package com.renvivex.swstclient.module.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.PhotoLogic;
import com.renvivex.swstclient.module.photo.model.ExifInfo;

/**
 * A page of the photo pager that the user can pinch-zoom and drag. What it shows is the point of
 * the image (0..1 of its width and height) at the view centre and the zoom over the fitted size,
 * the same three values the receiver uses. Each change the user makes is posted sticky as
 * PhotoLogic.action_scale with ExifInfo(centerX, centerY, scale).
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float centerX = 0.5f;
    private float centerY = 0.5f;
    private float scale = 1f;
    private float rotation;
    private boolean touchable = true;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAt(detector.getFocusX(), detector.getFocusY(), scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f || scaleDetector.isInProgress()) {
                    return false;
                }
                moveBy(distanceX, distanceY);
                return true;
            }
        });
    }

    /**
     * Shows the image point (centerX, centerY) at the view centre at the given zoom; used for the
     * receiver's scale and for resets, so nothing is posted.
     */
    public void applyScale(double centerX, double centerY, double scale) {
        this.centerX = (float) centerX;
        this.centerY = (float) centerY;
        this.scale = (float) scale;
        updateMatrix();
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setRotationTo(float degrees) {
        rotation = degrees;
        updateMatrix();
    }

    /**
     * Resets zoom, rotation and touch before the view is reused for another page.
     */
    public void recycle(Context context) {
        rotation = 0f;
        touchable = true;
        applyScale(0.5, 0.5, 1.0);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // while zoomed or pinching the pager must not take the gesture for a page turn
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * Zooms keeping the image point under the focus where it is.
     */
    private void zoomAt(float focusX, float focusY, float newScale) {
        Drawable d = getDrawable();
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || newScale == scale) {
            return;
        }
        float[] point = {focusX, focusY};
        drawMatrix.invert(inverse);
        inverse.mapPoints(point);
        float ratio = scale / newScale;
        float cx = centerX * d.getIntrinsicWidth();
        float cy = centerY * d.getIntrinsicHeight();
        centerX = (point[0] + (cx - point[0]) * ratio) / d.getIntrinsicWidth();
        centerY = (point[1] + (cy - point[1]) * ratio) / d.getIntrinsicHeight();
        scale = newScale;
        onUserChange();
    }

    /**
     * Drags the image with the finger; distances are the scroll deltas of the gesture detector.
     */
    private void moveBy(float distanceX, float distanceY) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float[] vector = {distanceX, distanceY};
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-rotation);
        unrotate.mapVectors(vector);
        float total = fitScale(d) * scale;
        centerX += vector[0] / total / d.getIntrinsicWidth();
        centerY += vector[1] / total / d.getIntrinsicHeight();
        onUserChange();
    }

    private void onUserChange() {
        if (scale <= 1f) {
            centerX = 0.5f;
            centerY = 0.5f;
        }
        centerX = Math.max(0f, Math.min(1f, centerX));
        centerY = Math.max(0f, Math.min(1f, centerY));
        updateMatrix();
        PhotoLogic<ExifInfo> action = new PhotoLogic<>(PhotoLogic.ACTION_SCALE);
        action.setData(new ExifInfo(centerX, centerY, scale));
        ActionBus.getInstance().postSticky(action);
    }

    private float fitScale(Drawable d) {
        boolean turned = Math.round(rotation / 90f) % 2 != 0;
        float dw = turned ? d.getIntrinsicHeight() : d.getIntrinsicWidth();
        float dh = turned ? d.getIntrinsicWidth() : d.getIntrinsicHeight();
        return Math.min(getWidth() / dw, getHeight() / dh);
    }

    private void updateMatrix() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return;
        }
        float total = fitScale(d) * scale;
        drawMatrix.setTranslate(-centerX * d.getIntrinsicWidth(), -centerY * d.getIntrinsicHeight());
        drawMatrix.postScale(total, total);
        drawMatrix.postRotate(rotation);
        drawMatrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(drawMatrix);
    }
}
