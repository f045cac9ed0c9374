/*
 * Gates a camera recorder's streaming on three states (connection, play and foreground visibility)
 * and pushes bitrate and orientation changes into it. Public lifecycle calls update these states
 * and pause or resume the recorder only when all three allow it. Otherwise the work waits for a
 * later transition that replays it. The BitrateController built in the constructor gets a target
 * from each size change and reports new bitrates back through onBitrateChanged, which writes them
 * into the recorder. Direction changes leave through the ActionBus as change_direction actions
 * rather than going to the recorder directly.
 */
package com.renvivex.swstclient.module.camera.helper;

import app.camera.CameraRecorder;
import com.renvivex.libscreencamera.base.VideoEncoder;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.CameraAction;
import com.renvivex.swstclient.module.base.helper.BitrateController;

import java.util.HashMap;

public class CameraController implements BitrateController.BitrateListener, VideoEncoder.SizeListener, CameraRecorder.StopListener, CameraRecorder.StopCallback {
    private CameraRecorder session;

    private int width;
    private int height;
    /**
     * Direction code sent with change_direction actions; it starts at 1 and only setDirection
     * replaces it.
     */
    private int orientation = 1;
    /**
     * Rotation waiting for the next streaming transition; 0 means nothing is pending.
     */
    private int pendingOrientation;

    private BitrateController bitrateHelper;

    private ConnectionState connectionState = ConnectionState.Disconnected;
    private PlayState playState = PlayState.Stopped;
    private Visibility visibility = Visibility.Foreground;

    private long lastUpdateTime;

    private static final String TAG = "a";

    public CameraController(CameraRecorder session) {
        this.session = session;
        this.session.setSizeListener(this);

        this.session.setStopListener(this);
        this.session.setStopCallback(this);
        this.bitrateHelper = new BitrateController(this);
    }

    private void applySize() {
        session.setRenderSize(width, height);
        session.detachRecordTarget();
    }

    private boolean shouldPauseStream() {  // 是否需要暂停推流
        // This is not quite the negation of isStreaming. While Connecting, with play Living in the
        // foreground, both return false, so onStop2 leaves the recorder running during a
        // connection attempt.
        return visibility == Visibility.Background ||
                playState != PlayState.Living ||
                connectionState == ConnectionState.Disconnected;
    }

    private boolean isStreaming() {
        return connectionState == ConnectionState.Connected &&
                playState == PlayState.Living &&
                visibility == Visibility.Foreground;
    }

    private void stopStream() {
        session.pauseRecord();
    }

    private void startStream() {
        session.resumeRecord();
    }

    private void applyPendingOrientation() {
        // Applying only a non-zero value and resetting it to 0 makes each deferred rotation take
        // effect once.
        if (pendingOrientation != 0) {
            session.setOrientation(pendingOrientation);
            pendingOrientation = 0;
        }
    }

    @Override
    public void onStop() {
        // Resumes recording only when all three states allow streaming; otherwise the notification
        // changes nothing.
        if (isStreaming()) {
            startStream();
        }
    }

    @Override
    public void onStop2() {
        if (shouldPauseStream()) {
            stopStream();
        }
    }

    public void stopRecording() {
        bitrateHelper.stop();
    }

    @Override
    public void onSizeChanged(int width, int height, float fps) {
        // 码率公式，用来设置码率的公式
        int targetBitrate = (int) (width * height * fps);
        // The float product is cut to int, so 1280 x 720 at 30 fps gives a target of 27,648,000.
        bitrateHelper.setTargetBitrate(targetBitrate);
        bitrateHelper.start();
        // The helper is started and then paused when not streaming, so it keeps the new target
        // while idle; onForeground is the only call here that resumes it.
        if (!isStreaming()) {
            bitrateHelper.pause();
            stopStream();
        }

    }

    @Override
    public void onBitrateChanged(int newBitrate) {
        XlogManager.info(TAG, "onBitrateShouldChange: " + newBitrate);
        try {
            // The new bitrate reaches the recorder as the "bitrate" entry of a filter map; the
            // record target is then detached and the helper started again for the next change.
            HashMap<String, Integer> filters = new HashMap<>();
            filters.put("bitrate", newBitrate);
            session.setFilters(filters);
            session.detachRecordTarget();
            bitrateHelper.start();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onStreamStarted() {
        // Each delivered frame resets the throttle clock used by updateBitrateThrottled and counts
        // one frame in the bitrate helper.
        lastUpdateTime = System.currentTimeMillis();
        bitrateHelper.recordFrame();
    }

    public void onConnected() {
        // Size and direction are pushed only if playback was already requested and a size is
        // known. The state becomes Connected afterwards either way, so isStreaming is still false
        // inside this block.
        if (playState == PlayState.Living && width > 0) {
            applySize();
            applyPendingOrientation();
            BaseAction cmd = new CameraAction("CameraLogic.action_change_direction");
            cmd.setCode(orientation);
            ActionBus.getInstance().postEvent(cmd);
        }
        connectionState = ConnectionState.Connected;
    }

    public void updateBitrateThrottled() {
        // 1000 / 25 is integer 40 ms. A lost frame is counted only when more than 40 ms have
        // passed since the last frame or lost frame, so calls closer together count once.
        if (System.currentTimeMillis() - lastUpdateTime > 1000 / 25) {
            bitrateHelper.recordLostFrame();
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    public void resumeStream() {
        if (isStreaming()) {
            startStream();
        }
    }

    public void pauseStream() {
        if (isStreaming()) {
            stopStream();
        }
    }

    public void onBackground() {
        if(bitrateHelper != null) {
            bitrateHelper.pause();
        }
        // Same test as isStreaming, minus visibility plus a known width; the recorder is paused
        // before visibility flips to Background.
        if (playState == PlayState.Living && connectionState == ConnectionState.Connected && width > 0) {
            stopStream();
        }
        visibility = Visibility.Background;
    }

    public void onForeground() {
        if(bitrateHelper != null) {
            bitrateHelper.resume();
        }
        // The direction is reposted and recording resumed before visibility returns to Foreground.
        if (playState == PlayState.Living && connectionState == ConnectionState.Connected && width > 0) {
            BaseAction cmd = new CameraAction("CameraLogic.action_change_direction");
            cmd.setCode(orientation);
            ActionBus.getInstance().postEvent(cmd);
            startStream();
            applyPendingOrientation();
        }
        visibility = Visibility.Foreground;
    }

    public void startPlayback() {
        // From Disconnected this only posts action_start and moves to Connecting; onConnected
        // later pushes size and direction because playState is Living by then.
        if (connectionState == ConnectionState.Disconnected) {
            ActionBus.getInstance().postEvent(new CameraAction("CameraLogic.action_start"));
            connectionState = ConnectionState.Connecting;
        } else if (connectionState == ConnectionState.Connected && width > 0) {
            // Paused resumes the recorder and Stopped applies the size instead; both then repost
            // the stored direction.
            if (playState == PlayState.Paused) {
                startStream();
                applyPendingOrientation();
            } else if (playState == PlayState.Stopped) {
                applySize();
                applyPendingOrientation();
            }
            BaseAction cmd = new CameraAction("CameraLogic.action_change_direction");
            cmd.setCode(orientation);
            ActionBus.getInstance().postEvent(cmd);
        }
        playState = PlayState.Living;
    }

    public void pausePlayback() {
        if (playState == PlayState.Living && connectionState == ConnectionState.Connected) {
            stopStream();
        }
        // Without a connection play falls back to Stopped, so the next startPlayback applies the
        // size again rather than resuming.
        if (connectionState == ConnectionState.Connected) {
            playState = PlayState.Paused;
        } else {
            playState = PlayState.Stopped;
        }
    }

    public void setRotation(int rotation) {
        // While not streaming only the latest rotation is kept; onConnected, onForeground,
        // startPlayback or setSize applies it later.
        if (isStreaming()) {
            session.setOrientation(rotation);
        } else {
            pendingOrientation = rotation;
        }
    }

    public void setDirection(int direction) {
        // The direction is always stored but posted only while streaming; the other transitions
        // repost the stored value.
        this.orientation = direction;
        if (isStreaming()) {
            BaseAction cmd = new CameraAction("CameraLogic.action_change_direction");
            cmd.setCode(orientation);
            ActionBus.getInstance().postEvent(cmd);
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (isStreaming()) {
            applySize();
            applyPendingOrientation();
            BaseAction cmd = new CameraAction("CameraLogic.action_change_direction");
            cmd.setCode(orientation);
            ActionBus.getInstance().postEvent(cmd);
        }
    }

    private enum Visibility {
        Foreground,
        Background
    }

    private enum PlayState {
        Living,
        Paused,
        Stopped,
    }

    private enum ConnectionState {
        Connected,
        Disconnected,
        Connecting,
    }
}
