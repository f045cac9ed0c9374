/*
 * Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode-core, not served): shows the
 * back camera's preview (android.hardware.Camera) under a ScanBoxView, hands preview frames to the
 * subclass's processData on a worker thread and the decoded text to the Delegate.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Only the camera, spot, zoom and delegate members that the app uses are here. BGAQRCode's
 * QRCodeView also has flashlight control, a front-camera start, stopSpot and decoding of a
 * picture.
 */
@SuppressWarnings("deprecation")
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final int DARK_LUMINANCE = 60;

    protected ScanBoxView mScanBoxView;
    private final SurfaceHolder surfaceHolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService decodeExecutor;
    private Delegate delegate;
    private Camera camera;
    private int displayOrientation;
    private boolean surfaceReady;
    private boolean spotting;
    private boolean decoding;
    private Boolean dark;
    private volatile int frameWidth;
    private volatile int frameHeight;
    private volatile int zoom;
    private volatile int maxZoom;

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScanBoxView = new ScanBoxView(context, attrs);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupReader();
    }

    protected abstract void setupReader();

    /**
     * Decodes one frame (luminance bytes first) on the worker thread; null when nothing was found.
     */
    protected abstract ScanResult processData(byte[] data, int width, int height, boolean isRetry);

    /**
     * Nothing in this stub calls it. BGAQRCode's QRCodeView reaches it through its public
     * decodeQRCode methods for a picture, and this stub has no such methods.
     */
    protected abstract ScanResult processBitmapData(Bitmap bitmap);

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public boolean isShowLocationPoint() {
        return mScanBoxView.isShowLocationPoint();
    }

    public boolean isAutoZoom() {
        return mScanBoxView.isAutoZoom();
    }

    /**
     * Opens the back camera (else the first one); does nothing while a camera is open.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (cameraId < 0 || info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
            }
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }
        try {
            camera = cameraId < 0 ? null : Camera.open(cameraId);
        } catch (RuntimeException e) {
            BGAQRCodeUtil.d("Camera.open failed: " + e);
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        Camera.getCameraInfo(cameraId, info);
        displayOrientation = getDisplayOrientation(info);
        camera.setDisplayOrientation(displayOrientation);
        Camera.Parameters parameters = camera.getParameters();
        maxZoom = parameters.isZoomSupported() ? parameters.getMaxZoom() : 0;
        zoom = 0;
        startPreview();
    }

    public void stopCamera() {
        spotting = false;
        mScanBoxView.setVisibility(GONE);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Shows the scan box and decodes preview frames until one gives a text.
     */
    public void startSpotAndShowRect() {
        spotting = true;
        mScanBoxView.setVisibility(VISIBLE);
        requestFrame();
    }

    public void onDestroy() {
        stopCamera();
        delegate = null;
        if (decodeExecutor != null) {
            decodeExecutor.shutdownNow();
            decodeExecutor = null;
        }
    }

    private int getDisplayOrientation(Camera.CameraInfo info) {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Surface.ROTATION_0..ROTATION_270 are 0..3.
        int degrees = wm.getDefaultDisplay().getRotation() * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private void startPreview() {
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            BGAQRCodeUtil.d("setPreviewDisplay failed: " + e);
            return;
        }
        camera.startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (spotting && !decoding && camera != null && surfaceReady) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!spotting || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        checkBrightness(data, width * height);
        byte[] frame = data;
        // Frames come in the sensor's landscape; turned upright they match the view and its box.
        if (displayOrientation == 90 || displayOrientation == 270) {
            frame = rotateLuminance(data, width, height);
            width = size.height;
            height = size.width;
        }
        frameWidth = width;
        frameHeight = height;
        decoding = true;
        if (decodeExecutor == null) {
            decodeExecutor = Executors.newSingleThreadExecutor();
        }
        final byte[] frameData = frame;
        final int frameW = width;
        final int frameH = height;
        decodeExecutor.execute(() -> {
            ScanResult result = processData(frameData, frameW, frameH, false);
            mainHandler.post(() -> onFrameDecoded(result));
        });
    }

    private void onFrameDecoded(ScanResult result) {
        decoding = false;
        if (!spotting) {
            return;
        }
        if (result != null && !TextUtils.isEmpty(result.result)) {
            spotting = false;
            if (delegate != null) {
                delegate.onScanQRCodeSuccess(result.result);
            }
        } else {
            requestFrame();
        }
    }

    private void checkBrightness(byte[] data, int pixels) {
        long sum = 0;
        int count = 0;
        for (int i = 0; i < pixels && i < data.length; i += 16) {
            sum += data[i] & 0xff;
            count++;
        }
        boolean isDark = count > 0 && sum / count < DARK_LUMINANCE;
        if (dark == null || dark != isDark) {
            dark = isDark;
            if (delegate != null) {
                delegate.onCameraAmbientBrightnessChanged(isDark);
            }
        }
    }

    /**
     * The luminance plane turned 90 degrees clockwise (height x width).
     */
    private static byte[] rotateLuminance(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }

    /**
     * Maps the code's points from the frame (or its scan box crop) to the view, shows them when
     * location points are on, and with isNeedAutoZoom zooms in one step while the code is small
     * in the box. True when the frame's result is dropped for that zoom.
     */
    protected boolean transformToViewCoordinates(PointF[] pointArr, Rect scanBoxAreaRect,
                                                 boolean isNeedAutoZoom, String result) {
        if (pointArr == null || pointArr.length == 0 || frameWidth == 0 || frameHeight == 0) {
            return false;
        }
        float scaleX = 1f * getWidth() / frameWidth;
        float scaleY = 1f * getHeight() / frameHeight;
        int offsetX = scanBoxAreaRect != null ? scanBoxAreaRect.left : 0;
        int offsetY = scanBoxAreaRect != null ? scanBoxAreaRect.top : 0;
        final PointF[] viewPoints = new PointF[pointArr.length];
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (int i = 0; i < pointArr.length; i++) {
            viewPoints[i] = new PointF((pointArr[i].x + offsetX) * scaleX, (pointArr[i].y + offsetY) * scaleY);
            minX = Math.min(minX, viewPoints[i].x);
            maxX = Math.max(maxX, viewPoints[i].x);
        }
        if (isShowLocationPoint()) {
            mainHandler.post(() -> mScanBoxView.setLocationPoints(viewPoints));
        }
        if (isNeedAutoZoom && maxX - minX < mScanBoxView.getRectWidth() / 3f && zoom < maxZoom) {
            final int target = Math.min(maxZoom, zoom + Math.max(1, maxZoom / 4));
            zoom = target;
            BGAQRCodeUtil.d("zoom to " + target + " for " + result);
            mainHandler.post(() -> setZoom(target));
            return true;
        }
        return false;
    }

    private void setZoom(int value) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setZoom(value);
            camera.setParameters(parameters);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The preview restarts on the new surface size.
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
