package com.renvivex.libscreencamera.base;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.renvivex.libscreencamera.utils.LogHub;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import render.DrawTarget;

/**
 * GL draw thread. Frames written to getSurfaceTexture() land on an external texture and each new
 * frame is drawn into every added DrawTarget's surface with the target's rotation, mirror and
 * size. A disabled target, or one without a surface, skips the frame. Run it on its own thread.
 */
public class TextureDrawTask extends EglTask {
    private static final String TAG = "com.renvivex.libscreencamera." + TextureDrawTask.class.getSimpleName();

    // A target's surface could not be drawn into (the recorders restart the encoder on it).
    private static final int ERROR_SURFACE = 15;
    private static final int ERROR_TASK = 16;
    private static final long SYNC_TIMEOUT_MS = 1000;

    public interface TaskListener {
        void onStart();

        void onStop();

        void onError4(int code, String msg);
    }

    public interface DrawListener {
        void onPreDraw(DrawTarget target);

        void onPostDraw(DrawTarget target);

        void onSkipDraw();
    }

    // A target with the EGL surface made for its current Surface. Used on the task's thread only.
    private static class Window {
        final DrawTarget target;
        Surface surface;
        EGLBase.IEglSurface eglSurface;

        Window(DrawTarget target) {
            this.target = target;
        }
    }

    private final List<Window> windows = new ArrayList<>();
    private final float[] texMatrix = new float[16];
    private final float[] mvpMatrix = new float[16];
    private volatile int width;
    private volatile int height;
    private volatile SurfaceTexture surfaceTexture;
    private volatile boolean frameAvailable;
    private volatile TaskListener listener;
    private GLDrawer2D drawer;
    private int texId;
    private boolean hasFrame;

    private final Runnable drawNewFrame = new Runnable() {
        @Override
        public void run() {
            drawFrame(false);
        }
    };

    private final SurfaceTexture.OnFrameAvailableListener frameListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture st) {
            frameAvailable = true;
            queueEvent(drawNewFrame);
        }
    };

    /**
     * @param sharedContext context to share textures with, or null
     * @param flags         EglTask flags; window surfaces are always made recordable
     * @param width         size of the incoming frames
     */
    public TextureDrawTask(EGLBase.IContext sharedContext, int flags, int width, int height) {
        super(sharedContext, flags | EGL_FLAG_RECORDABLE);
        this.width = width;
        this.height = height;
        Matrix.setIdentityM(texMatrix, 0);
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Null until the task has started and after it stopped. */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /** Changes the size of the incoming frames. */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        SurfaceTexture st = surfaceTexture;
        if (st != null) {
            st.setDefaultBufferSize(width, height);
        }
    }

    /** Draws the last frame again into every target. */
    public void requestDraw() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawFrame(true);
            }
        });
    }

    public void addSurfaceAsync(final DrawTarget target) {
        if (target == null) {
            return;
        }
        queueEvent(new Runnable() {
            @Override
            public void run() {
                attach(target);
            }
        });
    }

    /** Returns once the target is attached, or after at most a second. */
    public void addSurfaceSync(final DrawTarget target) {
        if (target == null) {
            return;
        }
        runAndWait(new Runnable() {
            @Override
            public void run() {
                attach(target);
            }
        });
    }

    /**
     * Stops drawing into the target and lets go of its surface. Waits (at most a second) so the
     * surface may be released or reset right after.
     */
    public void removeSurface(final DrawTarget target) {
        if (target == null) {
            return;
        }
        runAndWait(new Runnable() {
            @Override
            public void run() {
                Window window = find(target);
                if (window != null) {
                    releaseWindow(window);
                    windows.remove(window);
                }
            }
        });
    }

    // Waits only when the task is running on another thread; before start the event just queues.
    private void runAndWait(final Runnable event) {
        if (isTaskThread()) {
            event.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        boolean queued = queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    event.run();
                } finally {
                    done.countDown();
                }
            }
        });
        if (queued && isRunning()) {
            try {
                if (!done.await(SYNC_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                    LogHub.print(TAG, "draw task did not answer in time");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private Window find(DrawTarget target) {
        for (Window window : windows) {
            if (window.target == target) {
                return window;
            }
        }
        return null;
    }

    // Adding a target again takes up its current surface.
    private void attach(DrawTarget target) {
        Window window = find(target);
        if (window == null) {
            window = new Window(target);
            windows.add(window);
        }
        bindSurface(window, true);
        LogHub.print(TAG, "attach: " + target.describe());
    }

    // Makes the EGL surface when the target's Surface changed; retry also when a former try failed.
    private boolean bindSurface(Window window, boolean retry) {
        Surface surface = window.target.getSurface();
        if (window.surface == surface && (window.eglSurface != null || !retry)) {
            return window.eglSurface != null;
        }
        releaseWindow(window);
        window.surface = surface;
        if (surface == null || !surface.isValid()) {
            return false;
        }
        try {
            window.eglSurface = getEgl().createFromSurface(surface);
            return true;
        } catch (RuntimeException e) {
            reportError(ERROR_SURFACE, "create draw surface error: " + e);
            return false;
        }
    }

    private void releaseWindow(Window window) {
        if (window.eglSurface != null) {
            makeCurrent();
            window.eglSurface.release();
            window.eglSurface = null;
        }
        window.surface = null;
    }

    private void drawFrame(boolean redraw) {
        SurfaceTexture st = surfaceTexture;
        if (st == null) {
            return;
        }
        if (frameAvailable) {
            frameAvailable = false;
            makeCurrent();
            st.updateTexImage();
            st.getTransformMatrix(texMatrix);
            hasFrame = true;
        } else if (!redraw || !hasFrame) {
            return;
        }
        long timestamp = st.getTimestamp();
        for (Window window : new ArrayList<>(windows)) {
            DrawTarget target = window.target;
            DrawListener drawListener = target.getListener();
            if (!target.isEnabled() || !bindSurface(window, false)) {
                if (drawListener != null) {
                    drawListener.onSkipDraw();
                }
                continue;
            }
            if (drawListener != null) {
                drawListener.onPreDraw(target);
            }
            window.eglSurface.makeCurrent();
            int w = target.getWidth() > 0 ? target.getWidth() : window.eglSurface.getWidth();
            int h = target.getHeight() > 0 ? target.getHeight() : window.eglSurface.getHeight();
            GLES20.glViewport(0, 0, w, h);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.rotateM(mvpMatrix, 0, target.getRotation(), 0f, 0f, 1f);
            if (target.isMirror()) {
                Matrix.scaleM(mvpMatrix, 0, -1f, 1f, 1f);
            }
            drawer.setMvpMatrix(mvpMatrix, 0);
            drawer.draw(texId, texMatrix, 0);
            if (!window.eglSurface.swap(timestamp)) {
                // The surface went away (e.g. an encoder reset); drop it until the target is added again.
                releaseWindow(window);
                windows.remove(window);
                reportError(ERROR_SURFACE, "draw surface lost: " + target.describe());
                continue;
            }
            if (drawListener != null) {
                drawListener.onPostDraw(target);
            }
        }
        makeCurrent();
    }

    private void reportError(int code, String msg) {
        LogHub.print(TAG, msg);
        TaskListener l = listener;
        if (l != null) {
            l.onError4(code, msg);
        }
    }

    @Override
    protected void onStart() {
        drawer = new GLDrawer2D(true);
        texId = drawer.initTex();
        SurfaceTexture st = new SurfaceTexture(texId);
        st.setDefaultBufferSize(width, height);
        st.setOnFrameAvailableListener(frameListener);
        surfaceTexture = st;
        LogHub.print(TAG, "draw task start: " + width + "x" + height);
        TaskListener l = listener;
        if (l != null) {
            l.onStart();
        }
    }

    @Override
    protected void onStop() {
        LogHub.print(TAG, "draw task stop");
        TaskListener l = listener;
        if (l != null) {
            l.onStop();
        }
        for (Window window : windows) {
            releaseWindow(window);
        }
        windows.clear();
        SurfaceTexture st = surfaceTexture;
        surfaceTexture = null;
        if (st != null) {
            st.setOnFrameAvailableListener(null);
            st.release();
        }
        if (drawer != null) {
            drawer.deleteTex(texId);
            drawer.release();
            drawer = null;
        }
    }

    @Override
    protected boolean onError(Exception e) {
        reportError(ERROR_TASK, "draw task error: " + e);
        return true;
    }
}
