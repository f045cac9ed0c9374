/*
 * Runs screen mirroring from a MediaProjection: it drives a screen recorder and, on API 29 and
 * later, an audio recorder, sends the encoded frames through the socket service, and adapts the
 * bitrate through a BitrateController. Public calls such as startScreen and stop only post
 * messages to a private HandlerThread. The recorder is created, resized, restarted or torn down on
 * that thread, so these steps run in the order they were posted. Encoder callbacks feed back into
 * the class: the config frame marks a successful start, errors trigger a limited number of
 * restarts, and send completions count pendingFrames down so local encoding can pause and resume.
 * setMediaProjection must be called before the first start.
 */
package com.renvivex.swstclient.module.screen.helper;

import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.services.ServiceLocator;
import com.renvivex.libscreencamera.base.AudioEncoder;
import com.renvivex.libscreencamera.base.TextureDrawTask;
import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.libscreencamera.recorders.AudioRecorder;
import com.renvivex.libscreencamera.recorders.ScreenRecorder;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.base.helper.BitrateController;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.screen.AacFileWriter;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import exceptions.CameraException;
import callbacks.FrameListener;
import render.DrawTarget;

import java.util.HashMap;

public class ScreenMirrorController implements FrameListener, TextureDrawTask.DrawListener,
        ChannelFutureListener, BitrateController.BitrateListener, VideoEncoder.SizeListener,
        AudioEncoder.AudioEncoderListener {
    private static final String TAG = ScreenMirrorController.class.getSimpleName();
    /**
     * Number of frames sent but not yet confirmed by a send completion; once this many are
     * outstanding, onFrame pauses local encoding.
     */
    private static final int MAX_PENDING_FRAMES = 3;
    /**
     * Limit on encoder restarts triggered from onError; each config frame sets startFailCount back
     * to 0.
     */
    private static final int MAX_START_RETRIES = 3;

    private static final int MSG_START_MIRROR = 0x123;
    private static final int MSG_CHANGE_RESOLUTION = MSG_START_MIRROR + 1;
    private static final int MSG_RESTART_ENCODER = MSG_START_MIRROR + 2;
    private ScreenRecorder screenRecorder;
    private int currentWidth;
    private int currentHeight;
    private AudioRecorder audioRecorder;
    private boolean mirroring;
    private MediaProjection mediaProjection;
    private BitrateController projectionStats;
    private AacFileWriter streamSender;
    private HandlerThread workerThread;
    private Handler workerHandler;
    private long lastFrameTime;
    private boolean audioReady = false;
    /**
     * Set true by each config frame and false by restartEncoder and updateResolution; onFrame
     * pauses on a backlog only while it is true.
     */
    private boolean encodePaused;
    /**
     * Incremented in onFrame and decremented in operationComplete under this object's lock;
     * volatile so the unlocked read in onFrame sees recent counts. The worker sets it to 0 on each
     * start and restart.
     */
    private volatile int pendingFrames;
    private int startFailCount;

    public ScreenMirrorController() {
        projectionStats = new BitrateController(this);
        workerThread = new HandlerThread(TAG);
        workerThread.start();
        // All recorder lifecycle work runs on this looper, so a stop posted after a start is
        // handled after that start.
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_MIRROR:
                        handleStartMirror(msg);
                        pendingFrames = 0;
                        break;
                    // Only stop posts this message id, and it tears the recorder down rather than
                    // resizing it.
                    case MSG_CHANGE_RESOLUTION:
                        stopMirror();
                        break;
                    case MSG_RESTART_ENCODER:
                        pendingFrames = 0;
                        if (screenRecorder != null) {
                            restartEncoder(currentWidth, currentHeight);
                        }
                        break;
                }
            }
        };
        streamSender = new AacFileWriter(DeviceUtils.getMediaDir());
    }

    /**
     * Audio is stopped only if it was prepared. With the recorder set to null, the next start
     * message builds a new recorder instead of resizing.
     */
    private void stopMirror() {
        XlogManager.debug(TAG, "stopMirror");
        if (screenRecorder != null) {
            screenRecorder.stopCapture();
            screenRecorder = null;
        }
        if (audioReady && audioRecorder != null) {
            audioRecorder.stopRecording();
            audioRecorder = null;
            audioReady = false;
        }
        currentWidth = 0;
        currentHeight = 0;
    }

    private void changeResolution(int width, int height) {
        XlogManager.debug(TAG, "changeResolution: " + width);
        if (screenRecorder == null) {
            XlogManager.debug(TAG, "changeResolution mScreenRecorder is null to return");
            return;
        }
        // A size equal to the current one does nothing; the new size is stored before resizing, so
        // a later restart from onError reuses it.
        if (width == currentWidth && height == currentHeight) {
            XlogManager.debug(TAG, "changeResolution return");
            return;
        }
        currentWidth = width;
        currentHeight = height;
        // On ChromeOS the running recorder is resized in place; elsewhere the render size is
        // changed and the encoder is reset.
        if (DeviceUtils.isChromeOs(ServiceLocator.app().getContext())) {
            screenRecorder.changeSize(width, height);
        } else {
            restartEncoder(width, height);
        }

    }

    private void initAudioRecorder() {
        audioRecorder = new AudioRecorder(mediaProjection, this, DeviceUtils
                .getMediaDir());
        // When prepare fails, audioReady stays false, and handleStartMirror and stopMirror then
        // skip the audio recorder.
        if (audioRecorder.prepare(44100)) {
            audioReady = true;
        }
    }

    private void initScreenRecorder(int width, int height, float bitrateFactor) {
        XlogManager.debug(TAG, "initScreenRecorder");
        try {
            int screenWidth = DeviceUtils.getCachedScreenWidth();
            int screenHeight = DeviceUtils.getCachedScreenHeight();
            int finalWidth = screenWidth;
            int finalHeight = screenHeight;
            // Use the encoder's supported size for the shorter side when it fits the screen
            if (screenWidth > screenHeight) {
                finalHeight = ScreenCaptureManager.getInstance()
                        .getMaxHeightForWidth(screenWidth);
                // Keeps the encoder's value only when it is above 0 and below the screen height.
                // Example: a 2400x1080 landscape screen with an encoder maximum of 1072 for width
                // 2400 gives 2400x1072, while a maximum of 1088 or 0 keeps 1080.
                if (finalHeight == 0 || finalHeight == screenHeight || finalHeight > screenHeight) {
                    finalHeight = screenHeight;
                }
            } else {
                // In portrait the same query is made with the screen height, and its answer is
                // used as the width, limited to the screen width in the same way.
                finalWidth = ScreenCaptureManager.getInstance()
                        .getMaxHeightForWidth(screenHeight);
                if (finalWidth == 0 || finalWidth == screenWidth || finalWidth > screenWidth) {
                    finalWidth = screenWidth;
                }
            }
            XlogManager.debug(TAG, "finalWidth: " + finalWidth + " finalHeight: " + finalHeight);
            screenRecorder = new ScreenRecorder(mediaProjection, finalWidth,
                    finalHeight, width, height, 1080, null,
                    !DeviceUtils.isChromeOs(ServiceLocator.app().getContext()), bitrateFactor);
            screenRecorder.addListener(this);
            screenRecorder.setCallback(this);
            screenRecorder.setSizeListener(this);
            currentWidth = width;
            currentHeight = height;
            // Audio is set up only on API 29 and later; below that audioReady stays false and
            // mirroring runs without sound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                initAudioRecorder();
            }
        } catch (CameraException e) {
            XlogManager.error(TAG, "initScreenRecorder: " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        if (screenRecorder == null) {
            return;
        }
        if (future != null && future.isSuccess() == false) {
            screenRecorder.reset();
        }
        synchronized (this) {
            pendingFrames--;
        }

        screenRecorder.resumeLocal();
    }

    public void resumeEncode() {
        if (screenRecorder != null) {
            screenRecorder.resumeRecording();
        }
    }

    /**
     * Requires a non-null recorder; the worker handler checks for one before calling this.
     */
    public void restartEncoder(int width, int height) {
        screenRecorder.setRenderSize(width, height);
        screenRecorder.reset();
        encodePaused = false;
    }

    public void handleStartMirror(Message msg) {
        XlogManager.debug(TAG, "startMirror");
        int width = msg.arg1;
        int height = msg.arg2;
        float bitrateFactor = 3f;
        try {
            // A missing or non-Float obj throws here and is caught, so the default factor of 3 is
            // kept.
            bitrateFactor = (Float) msg.obj;
        } catch (Exception e) {
            XlogManager.error(TAG,"catch exc\n" + e);
        }
        // No recorder means a fresh start: create the recorder, then start capture and audio. An
        // existing recorder means the message only carries a new size.
        if (screenRecorder == null) {
            initScreenRecorder(width, height, bitrateFactor);
            if (screenRecorder == null) {
                ActionBus.getInstance().postEvent(new ScreenProjectionLogic
                        <>("ScreenProjectionLogic.action_start_fail"));
                return;
            }
            screenRecorder.startCapture();
            if (audioReady) {
                audioRecorder.startRecording();
            } else {
                XlogManager.error(TAG, "audio recorder not ready");
            }
        } else {
            changeResolution(width, height);
        }

    }

    public void startScreen(int width, int height, float bitrateFactor) {
        XlogManager.debug(TAG, "startScreen width: " + width + " height: " + height);
        // mirroring is set at once, before the worker has created anything, so isMirroring reports
        // the request rather than a running recorder.
        Message msg = workerHandler.obtainMessage(MSG_START_MIRROR, width, height, bitrateFactor);
        workerHandler.sendMessage(msg);
        mirroring = true;
    }

    public void stop() {
        XlogManager.debug(TAG, "stop");
        mirroring = false;
        // Queued starts are dropped and any earlier stop message is replaced by one new stop, so
        // the worker tears down once and no start queued before this call runs after it.
        workerHandler.removeMessages(MSG_START_MIRROR);
        workerHandler.removeMessages(MSG_CHANGE_RESOLUTION);
        workerHandler.sendEmptyMessage(MSG_CHANGE_RESOLUTION);
        projectionStats.stop();
    }


    @Override
    public void onPreDraw(DrawTarget target) {
        // The time of this draw is the reference point that onSkipDraw measures from.
        lastFrameTime = System.currentTimeMillis();
        projectionStats.recordFrame();
    }

    @Override
    public void onPostDraw(DrawTarget target) {
    }

    @Override
    public void onError(int what, String error) {
        XlogManager.error(TAG, "onError: " + what + ", " + error);
        // Errors 15 and 1 are retried a limited number of times before giving up
        if ((what == 15 || what == 1) && startFailCount < MAX_START_RETRIES) {
            // The restart reuses the current size on the worker thread, and restartEncoder runs
            // there only if a recorder still exists.
            Message msg = workerHandler.obtainMessage(MSG_RESTART_ENCODER, currentWidth, currentHeight);
            workerHandler.sendMessage(msg);
            startFailCount++;
        } else {
            ActionBus.getInstance().postEvent(new ScreenProjectionLogic
                    <>("ScreenProjectionLogic.action_start_fail"));
        }
    }

    @Override
    public void onData(byte[] data) {
        ServiceLocator.socket()
                .sendData(0, data, data.length, false);
    }

    @Override
    public void onStart() {
        XlogManager.debug(TAG, "onEncoderStart====");
    }

    @Override
    public void onFrame(byte[] data, int len, long pts) {
        ServiceLocator.socket()
                .sendDataWithListener(0, data, len, this, true);
        // The check comes before the increment: with 3 frames already pending, sending a fourth
        // pauses encoding until operationComplete resumes it.
        if (encodePaused && pendingFrames >= MAX_PENDING_FRAMES && screenRecorder != null) {
            screenRecorder.pauseLocal();
            XlogManager.warn(TAG, "onFrame pauseEncode:");
        }
        synchronized (this) {
            pendingFrames++;
        }
    }

    @Override
    public void onSizeChanged(int width, int height, float bitrateFactor) {
        XlogManager.info(TAG, "onEncoderStart: " + width + ", " + height + " bitrateFactor: " + bitrateFactor);
        // The target bitrate is the pixel count times the factor, truncated to int: 1920x1080 at
        // factor 3 gives 6220800.
        projectionStats.setTargetBitrate((int) (width * height * bitrateFactor));
        projectionStats.start();
    }

    @Override
    public void onConfigFrame(byte[] data, int len, long pts) {
        // A config frame means the encoder has started, so the retry budget is restored and
        // success is announced before the frame is sent.
        encodePaused = true;
        startFailCount = 0;
        ActionBus.getInstance().postEvent(new ScreenProjectionLogic
                <>("ScreenProjectionLogic.action_start_success"));
        ServiceLocator.socket()
                .sendToAddress(TAG, data, len);
    }

    @Override
    public void onStop() {
        XlogManager.debug(TAG, "onEncoderStop===");
    }

    @Override
    public void onBitrateChanged(int bitrateShouldChange) {
        XlogManager.info(TAG, "onBitrateShouldChange: " + bitrateShouldChange);
        try {
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("bitrate", bitrateShouldChange);
            // The new bitrate is applied through a filter map and a reset; a NullPointerException,
            // such as when the recorder has already been torn down, is only logged.
            screenRecorder.setFilters(map);
            screenRecorder.reset();
            projectionStats.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSkipDraw() {
        // A lost frame is counted at most once per 40 ms, measured from the last drawn or counted
        // frame.
        if (System.currentTimeMillis() - lastFrameTime > 40) {
            projectionStats.recordLostFrame();
            lastFrameTime = System.currentTimeMillis();
        }
    }

    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    public void setBitrateFactor(float bitrateFactor) {
        // A clarity choice can arrive before the recorder exists or after it stopped.
        if (screenRecorder != null) {
            screenRecorder.setScale(bitrateFactor);
        }
    }

    /**
     * Applies a rotation using the same limit as initScreenRecorder, but on the given size: the
     * encoder's value is kept only when it is above 0 and below that side. This runs on the
     * caller's thread, not the worker.
     */
    public void updateResolution(int width, int height) {
        if (screenRecorder != null) {
            if (width > height) {
                int finalHeight = ScreenCaptureManager.getInstance()
                        .getMaxHeightForWidth(width);
                if (finalHeight == 0 || finalHeight == height || finalHeight > height) {
                    finalHeight = height;
                }
                screenRecorder.changeRotation(width, finalHeight);
            } else {
                int finalWidth = ScreenCaptureManager.getInstance()
                        .getMaxHeightForWidth(height);
                if (finalWidth == 0 || finalWidth == width || finalWidth > width) {
                    finalWidth = width;
                }
                screenRecorder.changeRotation(finalWidth, height);
            }
            encodePaused = false;
        }
    }

    /**
     * Ignored unless a start was requested; otherwise it posts a start message, which becomes
     * changeResolution when a recorder already exists.
     */
    public void changeScreenResolution(int width, int height, float bitrateFactor) {
        XlogManager.debug(TAG, "changeScreenResolution: " + width + " height: " + height);
        if (mirroring == false) {
            XlogManager.debug(TAG, "changeScreenResolution return");
            return;
        }
        startScreen(width, height, bitrateFactor);
    }

    /**
     * quitSafely lets messages that are already due, including the stop message just posted, run
     * before the looper ends.
     */
    public void destroy() {
        stop();
        workerThread.quitSafely();
    }

    public boolean isMirroring() {
        return mirroring;
    }
}
