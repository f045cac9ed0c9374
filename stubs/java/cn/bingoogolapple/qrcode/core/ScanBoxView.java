/*
 * Stand-in for BGAQRCode's ScanBoxView (cn.bingoogolapple:bga-qrcode-core, not served): the square
 * scan box drawn over the camera preview, the qrcv_* settings of the scan view and the located
 * code points.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvivex.infocus.client.R;

public class ScanBoxView extends View {
    private final Rect framingRect = new Rect();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int rectWidth;
    private final boolean showLocationPoint;
    private final boolean autoZoom;
    private final boolean onlyDecodeScanBoxArea;
    private PointF[] locationPoints;

    public ScanBoxView(Context context, AttributeSet attrs) {
        super(context);
        // Only four qrcv_ settings are read here. BGAQRCode's ScanBoxView also takes corner,
        // border, scan line, barcode mode and tip text settings from this styleable.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QRCodeView);
        rectWidth = a.getDimensionPixelSize(R.styleable.QRCodeView_qrcv_rectWidth,
                (int) (200 * context.getResources().getDisplayMetrics().density));
        showLocationPoint = a.getBoolean(R.styleable.QRCodeView_qrcv_isShowLocationPoint, false);
        autoZoom = a.getBoolean(R.styleable.QRCodeView_qrcv_isAutoZoom, false);
        onlyDecodeScanBoxArea = a.getBoolean(R.styleable.QRCodeView_qrcv_isOnlyDecodeScanBoxArea, false);
        a.recycle();
        paint.setStrokeWidth(4);
    }

    boolean isShowLocationPoint() {
        return showLocationPoint;
    }

    boolean isAutoZoom() {
        return autoZoom;
    }

    int getRectWidth() {
        return framingRect.width();
    }

    void setLocationPoints(PointF[] points) {
        locationPoints = points;
        invalidate();
    }

    /**
     * The scan box in the coordinates of a frame previewHeight pixels high (the frame is scaled
     * to the view's height), or null when the whole frame is to be decoded.
     */
    public Rect getScanBoxAreaRect(int previewHeight) {
        if (!onlyDecodeScanBoxArea || getVisibility() != VISIBLE || getHeight() == 0) {
            return null;
        }
        float ratio = 1f * previewHeight / getHeight();
        return new Rect((int) (framingRect.left * ratio), (int) (framingRect.top * ratio),
                (int) (framingRect.right * ratio), (int) (framingRect.bottom * ratio));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int size = Math.min(rectWidth, Math.min(w, h));
        int left = (w - size) / 2;
        int top = (h - size) / 2;
        framingRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a plain white outline and the located points are drawn here. The library's box also
        // darkens the area around it and animates a scan line.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawRect(framingRect, paint);
        if (showLocationPoint && locationPoints != null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.YELLOW);
            for (PointF point : locationPoints) {
                canvas.drawCircle(point.x, point.y, 10, paint);
            }
        }
    }
}
