/*
 * Mirrors the screen from a MediaProjection into a VirtualDisplay and registers two draw targets,
 * one local and one remote, with an encoder. The constructor starts a handler thread and builds
 * the renderer and encoder, and it throws CameraException when no renderer results. onStart picks
 * the display's input surface, creates the display at the encoder's size and registers both
 * targets. onStarted later resizes the display and encoder to the renderer's screen size and swaps
 * in a fresh surface. changeRotation, setScale and a failed resumeRecording all go through reset,
 * which removes the local target and restarts the encoder.
 */
package com.renvivex.libscreencamera.recorders;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.renvivex.libscreencamera.base.BaseRecorder;
import com.renvivex.libscreencamera.utils.LogHub;

import java.util.HashMap;

import exceptions.CameraException;
import render.DrawTarget;
import render.Size;

public class ScreenRecorder extends BaseRecorder {
    private static final String TAG= "com.renvivex.libscreencamera."+ScreenRecorder.class.getSimpleName();
    private MediaProjection mediaProjection;
    /**
     * Used as the default encodePixels value by the shorter constructors.
     */
    public static final int DEFAULT_HEIGHT=1080;
    /**
     * Both targets are created in onStart and cleared in stopCapture, so they are null before the
     * first start.
     */
    private DrawTarget localTask, remoteTask;
    private VirtualDisplay virtualDisplay;
    private Handler handler;
    private Surface surface;
    /**
     * Passed as the density argument of VirtualDisplay.resize, the same density 1 used when the
     * display is created.
     */
    private static final int DEFAULT_MODE=1;
    /**
     * Started once in the constructor and quit in stopCapture or when no renderer can be built.
     */
    private HandlerThread handlerThread=new HandlerThread(TAG);

    /**
     * Uses DEFAULT_HEIGHT (1080) as encodePixels, then the six-argument form adds a null remote
     * size, enabled true and bitrate factor 3.
     */
    public ScreenRecorder(MediaProjection mediaProjection,
                          int localWidth, int localHeight,
                          int remoteWidth, int remoteHeight) throws CameraException {
        this(mediaProjection,localWidth,localHeight,remoteWidth,remoteHeight,DEFAULT_HEIGHT);
    }

    /**
     * Passes currentSize on as the remote size, with encodePixels 1080, enabled true and bitrate
     * factor 3.
     */
    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight,
                          int remoteWidth, int remoteHeight, HashMap<String, Integer> currentSize) throws CameraException {
        this(mediaProjection,localWidth,localHeight,remoteWidth,remoteHeight,DEFAULT_HEIGHT, currentSize,true,3f);
    }

    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight,
                          int remoteWidth, int remoteHeight, int encodePixels) throws CameraException {
        this(mediaProjection,localWidth,localHeight,remoteWidth,remoteHeight,encodePixels, null,true,3f);
    }

    public ScreenRecorder(MediaProjection mediaProjection, int localWidth, int localHeight,
                          int remoteWidth, int remoteHeight, int encodePixels,
                          HashMap<String, Integer> remoteSize, boolean enabled, float bitrateFactor) throws CameraException {
        LogHub.print(TAG,"init ScreenRecorder remote: "+remoteWidth+", "+remoteHeight
                +" local:"+localWidth+", " +localHeight);
        this.mediaProjection=mediaProjection;
        // The thread must be started before getLooper, which returns null for a thread that was
        // never started.
        handlerThread.start();
        handler=new Handler(handlerThread.getLooper());
        renderer=createRenderer(new Size(localWidth,localHeight),new Size(remoteWidth,remoteHeight),bitrateFactor,encodePixels, remoteSize);
        if(renderer==null) {
            handlerThread.quit();
            throw new CameraException();
        }
        encoder=createEncoder(localWidth,localHeight);
        encoder.setListener(this);
        this.enabled=enabled;
    }

    // The codec surface may not be ready yet, so poll for it a limited number of times.
    private Surface getCodecSurface() {
        // Up to 50 tries 10 ms apart, about half a second in all, before giving up with null; an
        // interrupt is only printed and the loop goes on.
        for(int i=0;i<50;i++){
            Surface surface=renderer.getSurface();
            if(surface!=null)
                return surface;
            LogHub.print(TAG,"Can't get codec surface, try again later, current times:" + i);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    private void setupVirtualDisplay(Surface surface, int width, int height) throws Exception {
        LogHub.print(TAG,"setupVirtualDisplay: "+width+", "+height+ " mMediaProjection:"+mediaProjection);
        // AUTO_MIRROR with density 1 lets the display mirror the default display's content into
        // the given surface at the encoder's size.
        virtualDisplay = mediaProjection.createVirtualDisplay(TAG, width, height,
                1, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                surface, null, handler);
    }

    /**
     * When disabled, onStart is called directly here to set up the display and targets.
     */
    @Override
    public void startCapture() {
        super.startCapture();
        if(!enabled){
            onStart();
        }
    }

    @Override
    public synchronized void stopCapture() {
        super.stopCapture();
        // handlerThread is started only in the constructor and a quit looper does not restart, so
        // handler stays dead for the rest of this instance.
        handlerThread.quit();
        localTask=null;
        remoteTask=null;
    }

    public void changeSize(int width, int height){
        setRenderSize(width,height);
        renderer.updateResolution(width,height);
    }

    /**
     * The display is detached before its surface is released so it never renders into a released
     * surface; the new size reaches display and encoder in onStarted, which reads
     * renderer.getScreenSize.
     */
    public void changeRotation(int width,int height) {
        LogHub.print(TAG,"change rotation: "+width+", "+height);
        if(virtualDisplay!=null) {
            virtualDisplay.setSurface(null);
        }
        if(surface!=null)
            surface.release();
        if(localTask!=null) {
            localTask.setEnabled( false);
        }
        renderer.setScreenSize(new Size(width, height));
        reset();
    }

    public DrawTarget getLocalTask() {
        return localTask;
    }

    public DrawTarget getRemoteTask() {
        return remoteTask;
    }

    public void pauseLocal() {
        if(localTask!=null){
            localTask.setEnabled( false);
        }
    }

    /**
     * Asks the renderer for a sync frame; an IllegalStateException from it falls back to a full
     * reset.
     */
    public void resumeRecording() {
        try {
            renderer.requestSyncFrame();
        }catch (IllegalStateException e){
            LogHub.print(TAG,"catch exception\n "+e);
            reset();
        }
    }

    public void reset() {
        encoder.removeSurface(localTask);
        renderer.restartEncoder();
    }


    public void resumeLocal() {
        if(localTask!=null)
            localTask.setEnabled( true);
    }


    /**
     * Changes the bitrate factor, then resets so the encoder restarts.
     */
    public void setScale(float scale) {
        if(renderer==null)
            return;
        renderer.setBitrateFactor(scale);
        reset();
    }

    public void setQuality(int rotation) {
        if(!isValidRotation(rotation))
            return;
        if(localTask!=null) {
            localTask.setRotation(rotation);
        }
    }

    /**
     * virtualDisplay is nulled after release so a later onStopped does not release it twice.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(surface!=null)
            surface.release();
        if(virtualDisplay!=null){
            virtualDisplay.release();
            virtualDisplay =null;
        }
    }

    /**
     * A zero encoder width is reported as error 8. Otherwise a disabled recorder polls the
     * renderer for its surface and an enabled one wraps the encoder's SurfaceTexture; if display
     * setup throws, capture stops, error 7 is reported and super.onStart is skipped.
     */
    @Override
    public void onStart(){
        if(encoder.getWidth()!=0) {
            try {
                if (!enabled){
                    surface = getCodecSurface();
                }
                else {
                    surface = new Surface(encoder.getSurfaceTexture());
                }
                setupVirtualDisplay(surface,encoder.getWidth(),encoder.getHeight());
            } catch (Exception e){
                e.printStackTrace();
                stopCapture();
                reportError(7,"create virtual display error: "+e);
                return;
            }
            localTask = new DrawTarget();
            localTask.setSurface(getCodecSurface());
            LogHub.print(TAG,"onTaskStart:"+localTask.describe());
            localTask.setRotation(0);
            localTask.setEnabled( true);
            localTask.setListener(this);
            this.encoder.addSurfaceAsync(localTask);
            // The remote target starts disabled and mirrored, sized to the encoder.
            remoteTask = new DrawTarget();
            remoteTask.setRotation(0);
            remoteTask.setEnabled( false);
            remoteTask.setListener(this);
            remoteTask.setWidth(encoder.getWidth());
            remoteTask.setHeight(encoder.getHeight());
            remoteTask.setMirror(true);
            this.encoder.addSurfaceAsync(remoteTask);
            prepareRenderer();
        } else {
            reportError(8, "surface width is 0");
        }
        super.onStart();
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if(virtualDisplay!=null){
            virtualDisplay.release();
            virtualDisplay =null;
        }
    }


    /**
     * Runs only when display, encoder, its SurfaceTexture and the local target all exist. Display
     * and encoder are resized to the renderer's screen size, for example after changeRotation set
     * it.
     */
    @Override
    public synchronized void onStarted() {
        if(virtualDisplay!=null&&encoder!=null&&encoder.getSurfaceTexture()!=null&&localTask!=null){
            virtualDisplay.resize(renderer.getScreenSize().width, renderer.getScreenSize().height, DEFAULT_MODE);
            encoder.resize(renderer.getScreenSize().width,renderer.getScreenSize().height);
            // The new surface is attached before the old one is released, so the display never
            // points at a released surface.
            Surface oldSurface = surface;
            surface = new Surface(encoder.getSurfaceTexture());
            virtualDisplay.setSurface(surface);
            if(oldSurface!=null)
                oldSurface.release();
            localTask.setSurface(renderer.getSurface());
            localTask.setEnabled( true);
            encoder.addSurfaceSync(localTask);
            updateRendererSize();
        }
    }
}
