package com.renvivex.swstclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.core.ScanResult;
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Decodes camera preview frames with one reused QRCodeReader. It tries a global-histogram
 * binarizer first, then a hybrid one.
 */
public class QrScanView extends QRCodeView {

    private QRCodeReader reader;
    private boolean flipToggle = false;

    public QrScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ScanResult processBitmapData(Bitmap bitmap) {
        return new ScanResult(QRCodeDecoder.syncDecodeQRCode(bitmap));
    }

    @Override
    protected ScanResult processData(byte[] data, int width, int height, boolean isRetry) {
        LuminanceSource source = null;

        // rect stays null when no crop area is returned, and it is still passed to
        // transformToViewCoordinates() below as null.
        Rect rect = null;
        Result result = null;
        try {
            rect = mScanBoxView.getScanBoxAreaRect(height);
            if (rect != null) {
                source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                        rect.width(), rect.height(), false);
            } else {
                source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            }
            // Every other frame is decoded from the transformed source
            if (flipToggle) {
                source = source.invert();
            }
            // The toggle is a view field, so it alternates across calls. The first frame uses the
            // source as built, the next the transformed one, and so on.
            flipToggle = !flipToggle;
            try {
                result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e) {
                result = null;
            }
            if (result == null) {
                // Fall back to the HybridBinarizer when the global histogram finds nothing
                result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
                if (result != null) {
                    BGAQRCodeUtil.d("GlobalHistogramBinarizer 没识别到，HybridBinarizer 能识别到");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The reset runs in finally, so reader state from this frame never carries into the
            // next, even after a failure or exception.
            reader.reset();
        }

        // Any exception above leaves result null, so a failing frame returns null instead of
        // throwing.
        if (result == null) {
            return null;
        }
        String text = result.getText();
        // A null or empty text counts as no result.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        BarcodeFormat format = result.getBarcodeFormat();
        BGAQRCodeUtil.d("格式为：" + format.name());
        boolean isQRCodeFormat = isQrFormat(format);
        // Result points are only gathered when isShowLocationPoint() holds or the code is a QR
        // code. A true return from transformToViewCoordinates() discards this result.
        if (isShowLocationPoint() || isQRCodeFormat) {
            ResultPoint[] resultPoints = result.getResultPoints();
            PointF[] pointFArr = new PointF[resultPoints.length];
            int index = 0;
            for (ResultPoint resultPoint : resultPoints) {
                pointFArr[index] = new PointF(resultPoint.getX(), resultPoint.getY());
                index++;
            }
            if (transformToViewCoordinates(pointFArr, rect, isQRCodeFormat, text)) {
                return null;
            }
        }

        return new ScanResult(text);
    }

    /**
     * True only when isAutoZoom() holds and the format is QR_CODE. Every other format gives false.
     */
    private boolean isQrFormat(BarcodeFormat format) {
        return isAutoZoom() && format == BarcodeFormat.QR_CODE;
    }

    /**
     * Creates the reader that processData() dereferences, so this must run before any frame is decoded.
     */
    @Override
    protected void setupReader() {
        reader = new QRCodeReader();
    }
}
