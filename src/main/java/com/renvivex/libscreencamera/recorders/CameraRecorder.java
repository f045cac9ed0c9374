/*
 * Records the back camera, using the legacy Camera API, through the draw and encode pipeline
 * inherited from BaseRecorder. Setup is driven by onSurfaceTextureAvailable. It opens the camera,
 * which also creates the draw task and starts its thread, then builds the video encoder and a
 * record target that starts disabled. Next it adds a preview target for the TextureView surface
 * and starts the encoder once. onStart then connects the camera preview to the draw task's
 * SurfaceTexture, and onStarted attaches the encoder surface as the record target. The mode value
 * chooses the recorded size, and targets can be paused, rotated or detached while running.
 */
package com.renvivex.libscreencamera.recorders;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import com.renvivex.libscreencamera.base.BaseRecorder;
import com.renvivex.libscreencamera.utils.CameraUtils;
import com.renvivex.libscreencamera.utils.LogHub;

import exceptions.CameraException;
import render.DrawTarget;
import render.Size;

import java.util.HashMap;

public class CameraRecorder extends BaseRecorder
        implements TextureView.SurfaceTextureListener {
    private static final String TAG = "com.renvivex.libscreencamera." + CameraRecorder.class.getSimpleName();

    /**
     * Used for portrait surfaces; landscape surfaces get rotation 0.
     */
    private static final int DEFAULT_ROTATION = 270;

    private static final int DEFAULT_MAX_SIZE = 1080;
    /**
     * Modes other than 289 divide each side by this, which halves the pixel count.
     */
    private static final float SQRT_2 = (float) Math.sqrt(2.0);
    private static final int BACK_CAMERA_ID = 0;

    private int width;
    private int height;

    private int sizeLimit;

    /**
     * Ensures the video encoder is started only once per camera session; releaseAll sets it back.
     */
    private boolean needsStart = true;

    private Camera camera;
    private Context context;

    private int surfaceWidth;
    private int surfaceHeight;
    private int previewWidth;
    private int previewHeight;
    private DrawTarget previewTarget;
    private DrawTarget recordTarget;
    private int mode;
    private int orientation = DEFAULT_ROTATION;

    private HashMap<String, Integer> hints;

    public interface StopCallback {
        void onStop();
    }

    private StopCallback stopCallback;

    /**
     * Only stores the settings; the camera is not opened until a surface texture becomes
     * available.
     */
    public CameraRecorder(Context ctx, int mode, int w, int h) throws CameraException {
        this(ctx, mode, w, h, DEFAULT_MAX_SIZE);
    }

    public CameraRecorder(Context ctx, int mode, int w, int h, int maxSize) throws CameraException {
        this(ctx, mode, w, h, maxSize, null);
    }

    public CameraRecorder(Context ctx, int mode, int w, int h, HashMap<String, Integer> hints) throws CameraException {
        this(ctx, mode, w, h, DEFAULT_MAX_SIZE, hints);
    }

    public CameraRecorder(Context ctx, int mode, int w, int h, int maxSize, HashMap<String, Integer> hints) throws CameraException {
        context = ctx;
        this.mode = mode;
        width = w;
        height = h;
        sizeLimit = maxSize;
        this.hints = hints;
    }

    /**
     * Opens the back camera and picks a preview size, passing the larger surface side first. It
     * then creates the draw task at that preview size and applies the parameters. On any failure
     * after the draw task is created, the task is released and the exception is rethrown.
     */
    private Camera openCamera(int screenWidth, int screenHeight) throws Exception {
        Camera camera = Camera.open(BACK_CAMERA_ID);
        // Stored at once so closeCamera can release the camera when a later step throws.
        this.camera = camera;
        Camera.Parameters params = camera.getParameters();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(BACK_CAMERA_ID, info);

        Camera.Size preview = null;
        if (screenWidth > screenHeight) {
            preview = CameraUtils.getOptimalSize(
                    params.getSupportedPreviewSizes(), screenWidth, screenHeight
            );
        } else {
            preview = CameraUtils.getOptimalSize(
                    params.getSupportedPreviewSizes(), screenHeight, screenWidth
            );
        }
        previewWidth = preview.width;
        previewHeight = preview.height;
        params.setPreviewSize(previewWidth, previewHeight);
        // The draw task works at the camera's preview size, not the view size.
        encoder = createEncoder(previewWidth, previewHeight);
        try {
            encoder.setListener(this);
            camera.setParameters(params);

            if (CameraUtils.hasPermission(camera)) {
                return camera;
            } else {
                throw new Exception("need camera permission");
            }
        } catch (Exception e) {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            throw e;
        }
    }

    /**
     * Any failure is reported with code 10 and the camera is closed, so camera stays null and
     * onSurfaceTextureAvailable skips the rest of setup.
     */
    private void startCamera() {
        try {
            LogHub.print(TAG, "createCamera");
            camera = openCamera(
                    surfaceWidth,
                    surfaceHeight
            );
            // The base startCapture is called directly to start the draw thread, because the
            // override in this class only enables recording.
            super.startCapture();
        } catch (Exception e) {
            reportError(10, "create camera error: " + e);
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            LogHub.print(TAG, "destroyCamera");
            camera.stopPreview();
            try {
                camera.release();
            } catch (Exception e) {
                reportError(9, "camera release exception: " + e);
            }
            camera = null;
        }
    }

    // Mode 289 keeps the full size, other modes shrink it by sqrt(2)
    private int getRecordHeight() {
        return (mode == 289
                ? height : (int) (height / SQRT_2));
    }

    private int getRecordWidth() {
        // For example, width 1080 outside mode 289 gives (int)(1080 / 1.4142) = 763.
        return (mode == 289
                ? width : (int) (width / SQRT_2));
    }

    /**
     * On ARC devices the sizes are passed in landscape order, with previewHeight as the minimum
     * side. Elsewhere width and height are swapped for portrait, and previewWidth is used instead.
     */
    private void initRenderer() throws CameraException {
        if (isArcDevice()) {
            renderer = createRenderer(
                    new Size(previewWidth, previewHeight),
                    new Size(getRecordWidth(), getRecordHeight()),
                    3.0f,
                    previewHeight,
                    hints);
        } else {
            renderer = createRenderer(
                    new Size(previewHeight, previewWidth),
                    new Size(getRecordHeight(), getRecordWidth()),
                    3.0f,
                    previewWidth,
                    hints);
        }

        if (renderer == null) throw new CameraException();
        // Cleared after use so the same hints are not applied again when a renderer is built
        // later.
        if (hints != null) hints.clear();

        updateRendererSize();
    }

    /**
     * Replaces any earlier record target. The new one starts disabled, so no frames reach the
     * encoder until startCapture or onStarted enables it.
     */
    private void setupRecordTarget() {
        if (recordTarget != null) {
            encoder.removeSurface(recordTarget);
        }

        recordTarget = new DrawTarget();
        recordTarget.setSurface(renderer.getSurface());
        recordTarget.setRotation(orientation);
        recordTarget.setEnabled(false);
        recordTarget.setListener(this);

        if (encoder != null) {
            encoder.addSurfaceAsync(recordTarget);
        }
    }

    /**
     * Each call wraps the given texture in a new Surface and replaces the previous preview target,
     * which starts enabled.
     */
    private void setupPreviewTarget(SurfaceTexture surfaceTexture) {
        if (previewTarget != null) {
            encoder.removeSurface(previewTarget);
        }

        previewTarget = new DrawTarget();
        Surface surface = new Surface(surfaceTexture);
        previewTarget.setSurface(surface);
        previewTarget.setRotation(orientation);
        previewTarget.setEnabled(true);

        if (encoder != null) {
            encoder.addSurfaceAsync(previewTarget);
        }
    }

    private boolean isArcDevice() {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    /**
     * Runs its body only once until releaseAll sets needsStart back; the stop callback fires right
     * after the encoder is started.
     */
    private void startRendering() {
        if (needsStart) {
            prepareRenderer();

            needsStart = false;

            if (stopCallback != null) {
                stopCallback.onStop();
            }
        }
    }

    /**
     * Closes the camera before stopping the encoder and draw task, and allows startRendering to
     * run again.
     */
    private void releaseAll() {
        needsStart = true;
        closeCamera();

        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }

        if (encoder != null) {
            encoder.release();
        }
    }

    /**
     * Does not start a thread: the draw thread is already running from startCamera, so this only
     * lets frames through to the encoder and starts it.
     */
    @Override
    public void startCapture() {
        recordTarget.setEnabled(true);
        prepareRenderer();
    }

    @Override
    public void stopCapture() {
        // The renderer is stopped and cleared here, so the base stopCapture skips it and only
        // releases the draw task and listeners.
        closeCamera();

        if (renderer != null) {
            renderer.stop();
            renderer = null;
        }

        super.stopCapture();
    }

    public void triggerAutoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                reportError(11, "auto focus exception: " + e);
            }
        }
    }

    public DrawTarget getRecordTarget() {
        return recordTarget;
    }

    public DrawTarget getPreviewTarget() {
        return previewTarget;
    }

    public void pauseRecord() {
        if (recordTarget != null) {
            recordTarget.setEnabled(false);
        }
    }

    public void pausePreview() {
        if (previewTarget != null) {
            previewTarget.setEnabled(false);
        }
    }

    /**
     * Takes the record target off the draw task and restarts the encoder; onStarted is the method
     * that adds a target back with the renderer's surface.
     */
    public void detachRecordTarget() {
        if (renderer == null) {
            return;
        }

        encoder.removeSurface(recordTarget);
        renderer.restartEncoder();
    }

    public void resumeRecord() {
        if (recordTarget != null) {
            recordTarget.setEnabled(true);
        }
    }

    public void resumePreview() {
        if (previewTarget != null) {
            previewTarget.setEnabled(true);
        }
    }

    /**
     * Updates the target size for the new mode. ARC devices keep the same surface and only change
     * the bitrate, while other devices detach the record target and restart the encoder.
     */
    public void setOrientation(int newMode) {
        mode = newMode;

        renderer.updateTargetSize(getRecordWidth(), getRecordHeight());

        if (isArcDevice()) {
            Size codecSize = renderer.getCodecSize();

            int targetWidth = codecSize.width;
            int targetHeight = codecSize.height;

            // For example, a 1280x720 codec size outside mode 289 gives a bitrate based on
            // 905x509.
            if (mode != 289) {
                targetWidth = (int) (targetWidth / SQRT_2);
                targetHeight = (int) (targetHeight / SQRT_2);
            }

            renderer.setBitrateForSize(targetWidth, targetHeight);
        } else {
            detachRecordTarget();
        }
    }

    public void applyRecordRotation(int rotation) {
        if (!isValidRotation(rotation)) return;

        if (recordTarget != null) {
            recordTarget.setRotation(rotation);
        }
    }

    /**
     * 273 selects torch and 274 turns the flash off; other values re-apply the current parameters
     * unchanged. Failures are reported with code 12.
     */
    public void setFlashMode(int mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();

            if (mode == 273) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (mode == 274) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }

            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                reportError(12, "set flashlight " + mode + " error: " + e);
            }
        }
    }

    public void setStopCallback(StopCallback callback) {
        this.stopCallback = callback;
    }

    public void applyPreviewRotation(int rotation) {
        if (!isValidRotation(rotation)) return;

        if (previewTarget != null) {
            previewTarget.setRotation(rotation);
        }
    }

    /**
     * Keeps the new size so later mode changes compute the record size from it.
     */
    @Override
    public void setRenderSize(int width, int height) {
        this.width = width;
        this.height = height;

        super.setRenderSize(width, height);
    }

    /**
     * Called when the draw task starts; the camera preview then goes to the task's SurfaceTexture.
     * Failures are reported with code 13 instead of being thrown.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            LogHub.print(TAG, "start preview");
            camera.setPreviewTexture(encoder.getSurfaceTexture());
            camera.startPreview();
        } catch (Exception e) {
            reportError(13, "start preview error: " + e);
        }
    }

    /**
     * Points the record target at the encoder's current surface, enables it, adds it to the draw
     * task, and reports the codec size to the size listener.
     */
    @Override
    public void onStarted() {
        recordTarget.setSurface(renderer.getSurface());
        recordTarget.setEnabled(true);
        encoder.addSurfaceAsync(recordTarget);
        updateRendererSize();
    }

    /**
     * May be called again for a new surface: the camera and record target are created only once,
     * while each call installs a new preview target.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;

        // A portrait surface, where width is less than height, gets rotation 270; square and
        // landscape surfaces get 0.
        if (surfaceWidth < surfaceHeight) {
            orientation = DEFAULT_ROTATION;
        } else {
            orientation = 0;
        }

        if (camera == null) {
            startCamera();
        }
        // Skipped when the camera failed to open, or when a record target already exists from an
        // earlier surface.
        if (camera != null && recordTarget == null) {
            try {
                initRenderer();
                setupRecordTarget();
            } catch (CameraException ce) {
                reportError(14, ce.toString());
            }
        }
        if (camera != null) {
            setupPreviewTarget(surface);
            startRendering();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Only the preview is removed; recording goes on. Returning true tells the TextureView it may
     * release the SurfaceTexture.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (encoder != null) {
            encoder.removeSurface(previewTarget);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
