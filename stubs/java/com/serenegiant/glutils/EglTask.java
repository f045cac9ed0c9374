/*
 * Stand-in for EglTask of saki4510t's libcommon (com.serenegiant:common, not served): a Runnable
 * that, on the thread running it, makes an EGL context current and then runs queued events in
 * order until released. Only the members the tree calls.
 */
package com.serenegiant.glutils;

import com.serenegiant.utils.MessageTask;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class EglTask implements Runnable {
    /** Flag: window surfaces must be acceptable to a video encoder. */
    public static final int EGL_FLAG_RECORDABLE = 0x02;

    private static final Runnable STOP = new Runnable() {
        @Override
        public void run() {
        }
    };

    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
    private final EGLBase.IContext sharedContext;
    private final int flags;
    private EGLBase egl;
    private EGLBase.IEglSurface offscreen;
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean released;

    public EglTask(EGLBase.IContext sharedContext, int flags) {
        this.sharedContext = sharedContext;
        this.flags = flags;
    }

    /** On the task's thread with the context current, before any queued event. */
    protected abstract void onStart();

    /** On the task's thread with the context current, after the last event. */
    protected abstract void onStop();

    /** An event or onStart threw; return true to stop the task. */
    protected boolean onError(Exception e) {
        return true;
    }

    /**
     * Handles a numbered request of libcommon's MessageTask on the task's thread. This stand-in
     * queues Runnables only, so a subclass that takes no requests answers null.
     */
    protected Object processRequest(int request, int arg1, int arg2, Object obj) throws MessageTask.TaskBreak {
        return null;
    }

    @Override
    public void run() {
        if (released) {
            return;
        }
        thread = Thread.currentThread();
        try {
            egl = EGLBase.createFrom(sharedContext, (flags & EGL_FLAG_RECORDABLE) != 0);
            offscreen = egl.createOffscreen(1, 1);
            offscreen.makeCurrent();
        } catch (RuntimeException e) {
            if (egl != null) {
                egl.release();
            }
            released = true;
            thread = null;
            onError(e);
            return;
        }
        running = true;
        try {
            boolean stop = false;
            try {
                onStart();
            } catch (Exception e) {
                stop = onError(e);
            }
            while (!stop) {
                Runnable event = queue.take();
                if (event == STOP) {
                    break;
                }
                try {
                    event.run();
                } catch (MessageTask.TaskBreak e) {
                    // an event asked to end the task
                    stop = true;
                } catch (Exception e) {
                    stop = onError(e);
                }
            }
        } catch (InterruptedException e) {
            // released by interrupt
        } finally {
            running = false;
            released = true;
            queue.clear();
            try {
                makeCurrent();
                onStop();
            } catch (RuntimeException e) {
                onError(e);
            }
            offscreen.release();
            egl.release();
            thread = null;
        }
    }

    /** Runs the event on the task's thread; false once the task is released. */
    public boolean queueEvent(Runnable event) {
        return !released && queue.offer(event);
    }

    /** Ends the task after the events already queued; onStop follows on the task's thread. */
    public void release() {
        released = true;
        queue.offer(STOP);
    }

    public boolean isRunning() {
        return running;
    }

    /** True on the task's own thread. */
    protected boolean isTaskThread() {
        return Thread.currentThread() == thread;
    }

    protected EGLBase getEgl() {
        return egl;
    }

    /** Makes the context current on its offscreen surface. */
    protected void makeCurrent() {
        offscreen.makeCurrent();
    }
}
