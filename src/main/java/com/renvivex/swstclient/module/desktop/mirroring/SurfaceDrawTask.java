/*
 * Shows a video stream on one or two EGL window surfaces from its own GL thread. onStart creates
 * an external texture and the SurfaceTexture that producers write into. Each new frame sets
 * needsRedraw on the GL thread, and FrameDrawer then latches the image and draws it to the primary
 * window, fitted into the view and zoomed and panned. The secondary window gets the frame at full
 * size only when the callback reports it is ready. Most shared state is changed inside queued
 * runnables, so it is only touched on the GL thread, and onStop or onError releases every GL
 * object and tells the callback.
 */
package com.renvivex.swstclient.module.desktop.mirroring;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.renvivex.log.loglib.XlogManager;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.utils.MessageTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class SurfaceDrawTask extends EglTask {
    private static final String TAG = "SurfaceDrawTask";

    /**
     * Drawn through the fitted, zoomed viewport whenever a new frame is latched or the view size
     * changes.
     */
    private EGLBase.IEglSurface primaryWindow;

    /**
     * Drawn with no viewport change, and only when FrameCallback.isReadyForFrame allows it.
     */
    private EGLBase.IEglSurface secondaryWindow;
    /**
     * Only 270 changes the texture matrix in drawFrame; any other value draws unrotated.
     */
    private int primaryRotation;
    private int secondaryRotation;
    private GLDrawer2D glTexture;
    private SurfaceTexture surfaceTexture;
    private float clearRed;
    private float clearGreen;
    private float clearBlue;
    private int textureId;
    /**
     * getTransformMatrix overwrites this on each latched frame, and drawFrame copies it into
     * mvpMatrix so the rotation never builds up across draws.
     */
    private final float[] textureMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private int viewWidth;
    private int viewHeight;

    /**
     * scale and the pan values are absolute, because fitToView rebuilds the frame rectangle from
     * srcWidth and srcHeight before they are applied.
     */
    private float scale = 1.0f;
    private int panX = 0;
    private int panY = 0;
    private Matrix transformMatrix = new Matrix();
    private RectF srcRect = new RectF();
    private RectF dstRect = new RectF();
    private float renderScale = 1f;
    /**
     * Cleared by FrameDrawer; while it is false, FrameDrawer latches no new image and skips the
     * primary draw.
     */
    private boolean needsRedraw;

    /**
     * Viewport rectangle in view pixels, rewritten by fitToView and updateTransformMatrix on every
     * primary draw.
     */
    private int offsetX;
    private int offsetY;
    private int frameWidth;
    private int frameHeight;
    private int srcWidth;
    private int srcHeight;
    /**
     * Marks a latched frame the secondary window has not drawn yet; it stays set until the
     * callback reports it is ready.
     */
    private boolean pendingFrame;

    private FrameCallback callback;

    /**
     * The flag is set inside the runnable passed to queueEvent, so it is written in the same place
     * FrameDrawer reads and clears it.
     */
    private SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    needsRedraw = true;
                    // Queued after the flag is set, so the drawer that runs next always sees it.
                    requestRender();
                }
            });
        }
    };

    /**
     * Applies zoom and pan to the frame rectangle, then centres it or clamps it inside the view.
     */
    private synchronized void updateTransformMatrix() {
        // Scales about the view centre, then moves by the pan, with panY applied negated. Example
        // with view 1000x500, a fitted 1000x500 frame and scale 2: the rect becomes
        // (-500,-250,1500,750). With panX 600 its left edge is 100, so panX drops to 500 and
        // offsetX to 0. Writing the clamp back into panX keeps later pans from drifting past the
        // edge.
        transformMatrix.reset();
        transformMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
        transformMatrix.postTranslate(panX, -panY);

        srcRect.set(offsetX, offsetY, offsetX + frameWidth, offsetY + frameHeight);
        transformMatrix.mapRect(dstRect, srcRect);
        offsetX = (int) dstRect.left;
        offsetY = (int) dstRect.top;
        frameWidth = (int) dstRect.width();
        frameHeight = (int) dstRect.height();
        if (viewWidth > frameWidth) {
            offsetX = (viewWidth - frameWidth) / 2;
            panX = 0;
        } else {
            if (offsetX > 0) {
                panX -= offsetX;
                offsetX = 0;
            } else if (offsetX + frameWidth < viewWidth) {
                panX -= offsetX + frameWidth - viewWidth;
                offsetX = viewWidth - frameWidth;
            }
        }
        // Because panY is applied negated, raising panY by offsetY is what moves the top edge back
        // to 0.
        if (viewHeight > frameHeight) {
            offsetY = (viewHeight - frameHeight) / 2;
            panY = 0;
        } else {
            if (offsetY > 0) {
                panY += offsetY;
                offsetY = 0;
            } else if (offsetY + frameHeight < viewHeight) {
                panY += offsetY + frameHeight - viewHeight;
                offsetY = viewHeight - frameHeight;
            }
        }
    }

    private void fitToView(int w, int h) {
        // Uniform fit that keeps the aspect ratio. Example: view 1000x800 with source 2000x1000
        // gives s = 0.5, a frame of 1000x500, offsetX 0 and offsetY 150.
        float s = Math.min(viewWidth / (float) w, viewHeight / (float) h);
        frameWidth = (int) (w * s);
        frameHeight = (int) (h * s);
        offsetX = (viewWidth - frameWidth) / 2;
        offsetY = (viewHeight - frameHeight) / 2;
        updateTransformMatrix();
    }

    private FrameDrawer frameDrawer = new FrameDrawer();

    private class FrameDrawer implements Runnable {
        @Override
        public void run() {
            // Reads and clears the flag in one step, so frames that arrive while this runs trigger
            // one more pass.
            final boolean needsUpdate = needsRedraw;
            needsRedraw = false;
            if (needsUpdate) {
                // Latches the newest image into the texture. This must run here, where the task's
                // EGL context that owns the texture is current.
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(textureMatrix);
                pendingFrame = true;
                if (primaryWindow != null) {
                    drawFrame(primaryWindow, primaryRotation, false);
                }
            }
            if (callback != null) {
                if (pendingFrame && callback.isReadyForFrame()) {
                    pendingFrame = false;
                    if (callback != null) {
                        callback.onFrameStart();
                    }
                    if (secondaryWindow != null) {
                        drawFrame(secondaryWindow, secondaryRotation, true);
                    }
                }
            }
            // Switches back to the task's own context after drawing to the windows, then clears it
            // and flushes.
            makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glFlush();
        }
    }

    public void setCallback(FrameCallback callback) {
        this.callback = callback;
    }

    public void setSourceSize(final int width, final int height) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                // Runs on the GL thread, and resetTransform then drops any zoom and pan left from
                // the previous source size.
                SurfaceDrawTask.this.srcWidth = width;
                SurfaceDrawTask.this.srcHeight = height;
                Log.e("test", "updateFrameTransform: " + offsetX + ", " + offsetY + ", " + frameWidth + ", " + frameHeight);
                resetTransform();
            }
        });
    }

    private void drawFrame(EGLBase.IEglSurface window, int rotation, boolean fixedMatrix) {
        window.makeCurrent();
        GLES20.glClearColor(clearRed, clearGreen, clearBlue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        System.arraycopy(textureMatrix, 0, mvpMatrix, 0, textureMatrix.length);

        if (rotation == 270) {
            // In matrix order the coordinates are first moved by -1 in y and then turned, which
            // lands a unit-square coordinate back in 0..1.
            android.opengl.Matrix.rotateM(mvpMatrix, 0, rotation, 0f, 0f, -1f);
            android.opengl.Matrix.translateM(mvpMatrix, 0, 0f, -1f, 0f);
        }
        // The secondary path keeps whatever GL viewport is already set.
        if (!fixedMatrix) {
            fitToView(srcWidth, srcHeight);
            GLES20.glViewport(offsetX, offsetY, frameWidth, frameHeight);
        }
        glTexture.draw(textureId, mvpMatrix, 0);
        window.swap();
    }

    public void requestRender() {
        queueEvent(frameDrawer);
    }

    public PointF getPanOffset() {
        return new PointF(panX, panY);
    }

    /**
     * Queues the runnable on the GL thread and waits at most one second for it to finish.
     */
    private void runOnGlThreadAndWait(Runnable runnable) {
        // doWait is checked under the lock, so if the runnable finished first, no wait happens.
        // After 1000 ms the caller goes on even if the runnable has not run.
        final Object lock = new Object();
        final AtomicBoolean doWait = new AtomicBoolean(true);
        queueEvent(new Runnable() {
            @Override
            public void run() {
                runnable.run();
                synchronized (lock) {
                    doWait.set(false);
                    lock.notifyAll();
                }
            }
        });
        synchronized (lock) {
            try {
                if (doWait.get()) {
                    lock.wait(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public SurfaceDrawTask(EGLBase.IContext shared_context, int flags, int width, int height) {
        super(shared_context, flags);

        this.viewWidth = width;
        this.viewHeight = height;
    }

    @Override
    protected boolean onError(Exception e) {
        // Returns true after logging and releasing resources.
        XlogManager.error(TAG, "drawer task error: ", e);
        // Errors run the same teardown as onStop().
        onStop();
        return true;
    }

    public void resetTransform() {
        scale = 1.0f;
        panX = 0;
        panY = 0;
        renderScale = 1f;
        needsRedraw = true;
        requestRender();
    }

    @Override
    protected void onStart() {
        XlogManager.info(TAG, "draw task on start");
        // The texture must exist before the SurfaceTexture that is bound to its id.
        // callback.onStart comes after, so getSurfaceTexture is already non-null when it runs.
        glTexture = GLDrawer2D.create(true, true);
        textureId = glTexture.initTex();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setDefaultBufferSize(viewWidth, viewHeight);
        surfaceTexture.setOnFrameAvailableListener(frameListener);
        if (callback != null) {
            callback.onStart();
        }
        needsRedraw = true;
        requestRender();
    }

    public void setClearColor(int color) {
        // Alpha is dropped; for example 0xFF336699 gives 0.2, 0.4 and 0.6.
        this.clearRed = Color.red(color) / 255.0f;
        this.clearGreen = Color.green(color) / 255.0f;
        this.clearBlue = Color.blue(color) / 255.0f;
    }

    @Override
    protected Object processRequest(int what, int arg1, int arg2, Object obj) throws MessageTask.TaskBreak {
        return null;
    }

    @Override
    protected void onStop() {
        XlogManager.info(TAG, "draw task on stop");
        // Makes the context current so the GL objects below can be deleted.
        makeCurrent();
        releaseResources();
        if (callback != null) {
            callback.onStop();
        }
    }

    public synchronized void panBy(float x, float y) {
        // The compound add truncates the float, so panX 10 plus 2.7 becomes 12.
        panX += x;
        panY += y;
        needsRedraw = true;
        requestRender();
    }

    public void setPrimarySurface(final Surface surface, int rotation, final float scale) {
        // The rotation is stored at once on the caller's thread. The window is swapped later on
        // the GL thread, and a null surface just clears it.
        this.primaryRotation = rotation;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (primaryWindow != null) {
                    primaryWindow.release();
                }
                if (surface == null) {
                    primaryWindow = null;
                } else {
                    primaryWindow = getEgl().createFromSurface(surface);
                }
            }
        });
    }

    public void setSecondarySurface(final Surface surface, int rotation) {
        this.secondaryRotation = rotation;
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (secondaryWindow != null) {
                    secondaryWindow.release();
                }
                secondaryWindow = getEgl().createFromSurface(surface);
            }
        });
    }

    public void setScale(float scale) {
        // An absolute factor applied about the view centre on the next primary draw.
        this.scale = scale;
        needsRedraw = true;
        requestRender();
    }

    private void releaseResources() {
        if (glTexture != null) {
            glTexture.release();
            glTexture = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null, null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (secondaryWindow != null) {
            secondaryWindow.release();
            secondaryWindow = null;
        }
        if (primaryWindow != null) {
            primaryWindow.release();
            primaryWindow = null;
        }
        frameListener = null;
        frameDrawer = null;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public float getScale() {
        return scale;
    }

    public void setViewSize(final int width, final int height) {
        // Blocks for up to one second so the first redraw at the new size happens before
        // returning, then queues one more redraw.
        runOnGlThreadAndWait(new Runnable() {
            @Override
            public void run() {
                viewWidth = width;
                viewHeight = height;
                if (primaryWindow != null) {
                    drawFrame(primaryWindow, primaryRotation, false);
                }
            }
        });
        queueEvent(new Runnable() {
            @Override
            public void run() {
                if (primaryWindow != null) {
                    drawFrame(primaryWindow, primaryRotation, false);
                }
            }
        });
    }

    /**
     * isReadyForFrame gates each secondary draw, and onFrameStart runs just before that draw.
     */
    public interface FrameCallback {
        void onStart();
        void onFrameStart();
        boolean isReadyForFrame();

        void onStop();
    }
}
