/*
 * Turns rendered texture frames into encoded video and fans the results out to registered
 * FrameListener objects. A TextureDrawTask (field encoder) draws frames on its own thread, and a
 * VideoEncoder (field renderer) encodes them. Both report back through the callback interfaces
 * this class implements. Encoded frames and config frames go to every listener in the list, and
 * draw events go to at most one DrawListener. Subclasses create the two parts with createEncoder
 * and createRenderer, then call startCapture and prepareRenderer. stopCapture tears everything
 * down, and after it the listener list is null, so later add, remove and notify calls do nothing.
 */
package com.renvivex.libscreencamera.base;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Handler;

import com.renvivex.libscreencamera.utils.LogHub;

import callbacks.FrameListener;
import render.DrawTarget;
import render.Size;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseRecorder implements VideoEncoder.EncodeCallback, TextureDrawTask.TaskListener, TextureDrawTask.DrawListener {
    private static final String TAG = "com.renvivex.libscreencamera." + BaseRecorder.class.getSimpleName();

    private boolean videoFinished;
    private boolean capturing = false;

    private Handler handler;

    protected TextureDrawTask encoder;

    protected VideoEncoder renderer;

    /**
     * Copy-on-write, so listeners can be added or removed while a notify loop is iterating on
     * another thread; stopCapture sets it to null.
     */
    protected List<FrameListener> listeners = new CopyOnWriteArrayList<>();

    protected boolean enabled = true;

    protected void reportError(int code, String msg) {
        notifyError(code, msg);
    }

    private void notifyError(int code, String msg) {
        // The field is read once into a local, so a concurrent stopCapture that nulls it cannot
        // cause a null dereference halfway through the loop.
        List<FrameListener> current = listeners;
        if (current == null) {
            return;
        }

        for (FrameListener listener : current) {
            if (listener != null) {
                listener.onError(code, msg);
            }
        }
    }

    private void notifyData(byte[] data, int size, long timestamp) {
        List<FrameListener> current = listeners;
        if (current == null) {
            return;
        }

        for (FrameListener listener : current) {
            if (listener != null) {
                listener.onFrame(data, size, timestamp);
            }
        }
    }

    private void notifyBuffer(byte[] data, int size, long timestamp) {
        List<FrameListener> current = listeners;
        if (current == null) {
            return;
        }

        for (FrameListener listener : current) {
            if (listener != null) {
                listener.onConfigFrame(data, size, timestamp);
            }
        }
    }

    /**
     * After stopCapture the list is null and the listener is silently dropped; null entries are
     * accepted but skipped when notifying.
     */
    public void addListener(FrameListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(FrameListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Deprecated
    public void addListenerLegacy(FrameListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Only the four right angles pass; for example -90, 45 and 360 are all rejected.
     */
    protected boolean isValidRotation(int rotation) {
        return rotation == 0 ||
                90 == rotation ||
                180 == rotation ||
                270 == rotation;
    }

    public void setFilters(HashMap<String, Integer> filters) {
        if (renderer != null) {
            renderer.setExtraParams(filters);
        }
    }

    public void setRotation(int rotation) {
        renderer.setBitrate(rotation);
    }

    public void setRenderSize(int width, int height) {
        if (renderer != null) {
            renderer.updateTargetSize(width, height);
        }
    }

    /**
     * Asks the video encoder for a flush event right away, then asks the draw task for a redraw
     * 300 ms later; nothing happens when there is no renderer.
     */
    public void startDelayed() {
        if (renderer != null) {
            renderer.requestFlushEvent();
            if (handler == null) {
                // The no-argument Handler binds to the calling thread's Looper, so the first call
                // must come from a thread that has one; the handler is then reused.
                handler = new Handler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (encoder != null) {
                        encoder.requestDraw();
                    }
                }
            }, 300);
        }
    }

    /**
     * Reads the currently bound framebuffer of the GL context current on the calling thread, so
     * this must run on the thread that owns that context; the size comes from the draw task.
     */
    public Bitmap captureBitmap() {
        int width = encoder.getWidth();
        int height = encoder.getHeight();

        // Four bytes per RGBA pixel, so a 1080x1920 frame needs 8,294,400 bytes.
        ByteBuffer mPixelBuf = ByteBuffer.allocateDirect(width * height * 4);
        mPixelBuf.order(ByteOrder.LITTLE_ENDIAN);
        mPixelBuf.clear();

        long nowTime = System.currentTimeMillis();

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, mPixelBuf);

        LogHub.print(TAG, "glReadPixels cost: " + (System.currentTimeMillis() - nowTime) + " ms");

        Bitmap mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Resets the position to zero after the read so copyPixelsFromBuffer starts copying at the
        // first pixel.
        mPixelBuf.clear();

        mBitmap.copyPixelsFromBuffer(mPixelBuf);

        return mBitmap;

    }

    protected TextureDrawTask createEncoder(int surfaceWidth, int surfaceHeight) {
        LogHub.print(TAG, "encoder size: " + surfaceWidth + ", " + surfaceHeight);

        // Cleared for each new draw task so that its first onStart is not treated as a finished
        // video.
        videoFinished = false;

        return new TextureDrawTask(null, 0, surfaceWidth, surfaceHeight);
    }

    protected VideoEncoder createRenderer(Size previewSize, Size renderSize, float bitrateFactor, int minSide, HashMap<String, Integer> hints) {
        return new VideoEncoder.Builder()
                .screenSize(previewSize)
                .targetSize(renderSize)
                .minSide(minSide)
                .extraParams(hints)
                .bitrateFactor(bitrateFactor)
                .callback(this)
                .build();
    }

    /**
     * Starts the draw task on a new thread at most once until stopCapture resets the flag; when
     * enabled is false the call does nothing.
     */
    public void startCapture() {
        if (!capturing && enabled) {
            Thread captureThread = new Thread(encoder, TAG + "capture");
            captureThread.start();
            capturing = true;
        }

    }

    protected void prepareRenderer() {
        if (renderer != null) {
            renderer.start();
        }
    }

    public void stopCapture() {
        capturing = false;

        // The draw callback is dropped first so no draw events reach the caller while the encoder
        // and draw task are shutting down.
        callback = null;

        if (renderer != null) {
            renderer.stop();
        }

        if (encoder != null) {
            encoder.release();
        }

        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    @Override
    public void onError2(int err_code, String msg) {
        notifyError(err_code, msg);
    }

    @Override
    public void onError4(int err_code, String msg) {
        notifyError(err_code, msg);
    }

    @Override
    public void onFrame(byte[] data, int size, long presentationTimeUs) {
        notifyData(data, size, presentationTimeUs);
    }

    @Override
    public void onStart() {
        LogHub.print(TAG, "on task start: " + videoFinished + ", " + (encoder != null));
        // When the previous recording has already finished (onStopped), a restarted task is
        // released right away and the onStop hook runs instead of drawing.
        if (videoFinished) {
            if (encoder != null) {
                encoder.release();
                onStop();
            }
        }
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onConfigFrame(byte[] data, int size, long presentationTimeUs) {
        notifyBuffer(data, size, presentationTimeUs);
    }

    /**
     * Marks the video as finished; onStart checks this flag.
     */
    @Override
    public void onStopped() {
        LogHub.print(TAG, "Video record finished");
        videoFinished = true;
    }


    /**
     * Fires the new listener at once with the current codec size and bitrate factor when a
     * renderer already exists.
     */
    public void setSizeListener(VideoEncoder.SizeListener listener) {
        sizeCallback = listener;
        updateRendererSize();
    }

    protected void updateRendererSize() {
        if (renderer != null && sizeCallback != null) {
            sizeCallback.onSizeChanged(
                    renderer.getCodecSize().width,
                    renderer.getCodecSize().height,
                    renderer.getBitrateFactor()
            );
        }
    }

    protected VideoEncoder.SizeListener sizeCallback;

    protected TextureDrawTask.DrawListener callback;

    public void setCallback(TextureDrawTask.DrawListener callback) {
        this.callback = callback;
    }

    @Override
    public void onPreDraw(DrawTarget target) {
        // Read once so a concurrent setCallback or stopCapture cannot null it between the check
        // and the call; the same holds for the two methods below.
        TextureDrawTask.DrawListener current = callback;
        if (current != null) {
            current.onPreDraw(target);
        }
    }

    @Override
    public void onPostDraw(DrawTarget target) {
        TextureDrawTask.DrawListener current = callback;
        if (current != null) {
            current.onPostDraw(target);
        }
    }

    @Override
    public void onSkipDraw() {
        TextureDrawTask.DrawListener current = callback;
        if (current != null) {
            current.onSkipDraw();
        }
    }

    public boolean isCapturing() {
        return this.capturing;
    }
}
