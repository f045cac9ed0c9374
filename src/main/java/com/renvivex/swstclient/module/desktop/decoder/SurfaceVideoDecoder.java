/*
 * Decodes video into the SurfaceTexture of a SurfaceDrawTask and lets that task draw onto an
 * outside texture. configure starts the task on a new thread and blocks until onStart hands back
 * the task's texture, so the codec configured afterwards renders into it. setSurfaceTexture only
 * records the outside texture; onSetSurface, run on the decode thread, wraps it in a Surface and
 * gives it to the task. The wait and notify calls here share the instance monitor that the base
 * class also locks in its synchronized methods.
 */
package com.renvivex.swstclient.module.desktop.decoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.desktop.mirroring.SurfaceDrawTask;

/**
 * 通过 SurfaceDrawTask 将解码画面绘制到外部 surface 的解码器
 */
public class SurfaceVideoDecoder extends VideoDecoder implements SurfaceDrawTask.FrameCallback {
    /**
     * True between onStart and onStop; while false, onSetSurface and releaseCodec block until
     * notified.
     */
    private boolean encoder;
    private SurfaceDrawTask screenEncoder;
    private SurfaceTexture outputSurfaceTexture;

    @Override
    public boolean isReadyForFrame() {
        return false;
    }

    @Override
    public void onFrameStart() {
    }

    @Override
    protected void onSetSurface() {
        // Blocks the decode thread until onStart's notifyAll, so the task is running before it
        // gets a primary surface.
        if(!encoder) {
            synchronized(this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    XlogManager.error(this.TAG, "setSurfaceIntoTask interrupted", e);
                }
            }
        }

        if(this.screenEncoder != null) {
            Surface surface = null;
            if(this.outputSurfaceTexture != null) {
                surface = new Surface(this.outputSurfaceTexture);
            }
            // A null outside texture passes null to the task.
            this.screenEncoder.setPrimarySurface(surface, 0, 1.0f);
        }
    }

    public SurfaceDrawTask getEncoder() {
        return this.screenEncoder;
    }

    public void createEncoder(int width, int height) {
        // Must be called before configure, setQuality or updateSize, which all dereference this
        // task.
        this.screenEncoder = new SurfaceDrawTask(null, 0, width, height);
        this.screenEncoder.setCallback(this);
    }

    public void setQuality(int quality) {
        this.screenEncoder.setClearColor(quality);
    }

    public void updateSize(int width, int height) {
        if(width > 0 && height > 0) {
            this.screenEncoder.setViewSize(width, height);
        }

    }

    @Override
    public void onStart() {
        synchronized(this) {
            // The task's texture becomes the decoder's input texture that configureCodec wraps.
            this.surfaceTexture = this.screenEncoder.getSurfaceTexture();
            this.notifyAll();
        }

        this.encoder = true;
    }

    @Override
    public void configure(int width, int height) {
        synchronized(this) {
            (new Thread(this.screenEncoder, this.getClass().getName())).start();

            try {
                this.wait();
            } catch (InterruptedException e) {
                XlogManager.error(this.TAG, "init interrupted", e);
            }

        }

        // Posted only after the wait, so configureCodec sees the task's texture.
        super.configure(width, height);
    }

    @Override
    public void onStop() {
        this.encoder = false;
    }

    @Override
    public void releaseCodec() {
        super.releaseCodec();
        if(!this.encoder) {
            synchronized(this) {
                try {
                    this.wait();
                } catch (InterruptedException e) {
                    XlogManager.error(this.TAG, "releaseMediaCodec interrupted", e);
                }
            }
        }

        this.screenEncoder.release();
    }

    @Override
    protected void notifyFormatChanged(int width, int height) {
        // The task learns the decoded size before any listener does.
        this.screenEncoder.setSourceSize(width, height);
        super.notifyFormatChanged(width, height);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        // Unlike the base version, the decoder's own input texture is left alone and nothing is
        // released.
        this.outputSurfaceTexture = surfaceTexture;
        handler.sendMessage(handler.obtainMessage(MSG_SET_SURFACE));
    }
}
