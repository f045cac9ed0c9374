/*
 * Runs a screen that previews the device camera on a TextureView and, while recording, sends the
 * encoded frames to a server over the shared socket. The recorder and preview are built lazily on
 * window focus. The first record tap connects through the connect-mode manager, and the results
 * arrive as ActionBus events, subscribed in init, that start the timer, show dialogs or close the
 * screen through resetGrab. Frame sending is paced by hasFrames together with operationComplete.
 * Teardown goes from resetGrab to onDestroy, then stopCamera, then a delayed releaseAll.
 */
package com.renvivex.swstclient.module.camera.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivex.libscreencamera.base.TextureDrawTask;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.activity.ScreenGrabActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.CameraAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.component.params.Position3D;
import com.renvivex.swstclient.module.base.util.AvServerCleaner;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.TimeUtils;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.camera.helper.CameraController;
import com.renvivex.swstclient.module.camera.helper.OrientationHelper;
import com.renvivex.swstclient.module.camera.logic.CameraLogic;

import callback.ConnectCallback;

import render.DrawTarget;

import callbacks.FrameListener;

import exceptions.CameraException;

import io.reactivex.functions.Consumer;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.reactivex.disposables.Disposable;

import appcore.ActivityLifecycle;

import app.camera.CameraRecorder;

import com.renvivex.infocus.client.R;

import app.services.ServiceLocator;

/**
 * 摄像头抓拍的Activity
 */
public class CameraActivity extends ScreenGrabActivity implements View.OnClickListener,
        Chronometer.OnChronometerTickListener, ActivityLifecycle, FrameListener, TextureDrawTask.DrawListener,
        ChannelFutureListener, OrientationHelper.OrientationListener, ConnectCallback, Component {

    /**
     * Delay before a queued value reaches previewController.setRotation. A newer request within
     * this window replaces the pending one.
     */
    private static final int MESSAGE_DELAY_MS = 300;

    /**
     * recordButton tag while idle or paused. A tap in this state starts or resumes recording.
     */
    private static final int TAG_START = 0x1;

    /**
     * recordButton tag while recording. A tap in this state pauses.
     */
    private static final int TAG_PAUSE = 0x0;

    private TextureView textureView;

    private ImageView lightButton;

    private ImageView recordButton;

    private TextView clarityButton;

    private Chronometer timer;

    private FrameLayout previewContainer;

    private CameraRecorder cameraRecorder;

    private CameraController previewController;

    private CameraLogic cameraLogic;

    private ImageView blinkView;

    private ObjectAnimator blinkAnimator;

    private OrientationHelper rotationHelper;

    /**
     * Stays true until a record tap gets past the connect-mode check. That tap connects to the
     * server instead of restarting the timer. releaseCamera posts its exit events only once this
     * is false.
     */
    private boolean firstRun = true;

    /**
     * Milliseconds shown by the timer. It grows by a fixed 1000 per tick and is never reset by
     * pause, so 65 ticks show 65000 ms whether or not recording was paused in between.
     */
    private long elapsedTime;

    /**
     * Gates onWindowFocusChanged from building the preview. It is cleared when the recorder cannot
     * be created and when the camera stops, so a late focus event does not reopen the camera.
     */
    private boolean surfaceNeeded = true;

    private Dialog outOfRangeDialog;

    private IConnectModeManager connectModeManager;

    /**
     * Set only by the connect-success event. stopCamera uses it to choose between reporting the
     * running time and reporting a failure.
     */
    private boolean connected;

    /**
     * True when a server-side event closed the screen (refusal, error code 10, server exit). In
     * that case releaseCamera skips posting the camera exit action.
     */
    private boolean exitFromServer = false;

    /**
     * elapsedRealtime at connect success. Zero means there is nothing to report, and
     * reportRunningTime sets it back to zero so the duration is sent only once.
     */
    private long connectedTime;

    /**
     * Set by the first config frame. Clarity and resolution changes clear it and resume the
     * stream.
     */
    private boolean hasFrames;

    public CameraActivity() {
        // Taken in the constructor, so the manager already exists when onCreate registers this
        // activity as its listener.
        connectModeManager = ServiceLocator.connectMode();
    }

    private Handler rotationHandler;

    /**
     * Resets connect mode and drops any pending delayed setRotation message before the controller
     * is released. It then releases the camera and reports either the running time or a failure
     * event.
     */
    private void stopCamera(boolean isExitFromServer) {
        // 退出时不再创建预览
        surfaceNeeded = false;
        resetConnectMode();
        if (rotationHandler != null) {
            rotationHandler.removeMessages(273);
        }
        releaseCamera(isExitFromServer);
        if (connected) {
            reportRunningTime();
        } else {
            FridayReportUtil.reportEvent("client_camera_failure");
        }
    }

    private void toggleClarity() {
        hasFrames = false;
        previewController.resumeStream();
        // The tag held before the flip is the value forwarded to sendDelayedState. For example,
        // tag 290 sends 290, then the tag becomes 289 with the smooth label, and the next tap
        // sends 289 and returns to 290 with the HD label. hasFrames is cleared and the stream
        // resumed first, so a stream paused by onFrame keeps flowing during the switch.
        if ((int) clarityButton.getTag() == 290) {
            sendDelayedState(290);
            clarityButton.setTag(289);
            clarityButton.setText(getString(R.string.n_smooth));
            FridayReportUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "Smooth");
        } else if ((int) clarityButton.getTag() == 289) {
            sendDelayedState(289);
            clarityButton.setTag(290);
            clarityButton.setText(getString(R.string.n_hd));
            FridayReportUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "HD");
        }
    }

    private void toggleRecording() {
        // When the first tap opens the connect-mode flow instead, nothing else happens and
        // firstRun stays true, so the next tap checks again.
        if (firstRun && DeviceUtils.openConnectModeIfReady(this)) {
            return;
        }

        if ((int) recordButton.getTag() == TAG_START) {
            AvServerCleaner.closeAvActivity();
            // The first start connects and shows the clarity and blink views, leaving the timer to
            // the connect-success handler in init. Later starts resume the timer and show the grab
            // button directly.
            if (firstRun) {
                connectModeManager.connect(this, false);
                firstRun = false;
                clarityButton.setVisibility(View.VISIBLE);
                blinkView.setVisibility(View.VISIBLE);
                FridayReportUtil.reportFirstUseFunction("camera");
                FridayReportUtil.reportEvent("client_camera_start");
            } else {
                timer.start();
                findViewById(R.id.grab_button).setVisibility(View.VISIBLE);
            }
            startRecordingUi();
        } else if ((int) recordButton.getTag() == TAG_PAUSE) {
            pauseRecording();
            FridayReportUtil.reportEvent("client_camera_pause");
        }
    }

    private void toggleLight() {
        // The tag holds the flash mode to apply on the next tap. Each setter then swaps the tag,
        // so taps alternate between 273 and 274. initViews starts at 273.
        if ((int) lightButton.getTag() == 273) {
            cameraRecorder.setFlashMode(273);
            setLightOff();
        } else if ((int) lightButton.getTag() == 274) {
            cameraRecorder.setFlashMode(274);
            setLightOn();
        }
    }

    private void initPreview() {
        // The recorder is created before the TextureView is added, so its surface listener is
        // already in place when the surface becomes available. Index 0 puts the preview beneath
        // the container's other children.
        textureView = new TextureView(this);
        textureView.setOnClickListener(this);
        textureView.setId(R.id.camera_texture_view);
        initRecorder();
        previewContainer.addView(textureView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private void initRecorder() {
        try {
            // On CameraException the screen closes and surfaceNeeded is cleared so focus changes
            // do not retry. cameraRecorder and previewController stay null, which the null checks
            // in onStart, onStop, onClick and releaseCamera allow for.
            cameraRecorder = new CameraRecorder(this, 289, 1920, 1080);
        } catch (CameraException e) {
            e.printStackTrace();
            surfaceNeeded = false;
            resetGrab(false);
            return;
        }
        cameraRecorder.setCallback(this);
        cameraRecorder.addListener(this);
        textureView.setSurfaceTextureListener(cameraRecorder);
        previewController = new CameraController(cameraRecorder);
    }

    private void initHandler() {
        // Main-looper handler whose only message is what 273, which passes arg1 to
        // previewController.setRotation. sendDelayedState rebuilds it after releaseAll has nulled
        // it.
        rotationHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 273) {
                    previewController.setRotation(msg.arg1);
                }
            }
        };
    }

    private void initRotationHelper() {
        // Starts from the display's current rotation. Listening starts only when the helper
        // reports itself available, but onCreate registers the activity as a listener either way.
        rotationHelper = new OrientationHelper(this, getWindowManager().getDefaultDisplay().getRotation());
        if (rotationHelper.isAvailable()) {
            rotationHelper.startListening();
        }
    }

    /**
     * Sets the starting state the toggles read: clarity tag 290 with the HD label, record tag
     * TAG_START, the light tag from setLightOn, and a clarity button hidden until the first
     * recording. On Chrome OS the light button is invisible but still keeps its place in the
     * layout.
     */
    private void initViews() {
        previewContainer = findViewById(R.id.preview_container);
        lightButton = findViewById(R.id.light_btn);
        recordButton = findViewById(R.id.record_btn);
        blinkView = findViewById(R.id.blink_view);
        findViewById(R.id.close_btn).setOnClickListener(this);
        clarityButton = findViewById(R.id.clarity_btn);
        timer = findViewById(R.id.record_timer);
        clarityButton.setVisibility(View.GONE);
        lightButton.setOnClickListener(this);
        lightButton.setVisibility(DeviceUtils.isChromeOs(this) ? View.INVISIBLE : View.VISIBLE);
        recordButton.setOnClickListener(this);
        clarityButton.setOnClickListener(this);
        timer.setOnChronometerTickListener(this);
        clarityButton.setTag(290);
        clarityButton.setText(getString(R.string.n_hd));
        recordButton.setTag(TAG_START);
        recordButton.setImageResource(R.drawable.g_camera_start);
        timer.setText(TimeUtils.formatDuration(elapsedTime, "time_long_type"));
        setLightOn();
        FridayReportUtil.reportEventWithParam("client_camera_mode", "clarity_mode", "HD");
    }

    @Override
    public void dispose() {
        // Disposes every ActionBus subscription collected in init.
        disposables.dispose();
    }

    private void releaseAll() {
        // Last step of teardown, posted from onDestroy. After rotationHandler is nulled, a later
        // sendDelayedState builds a new handler.
        dispose();
        cameraLogic.dispose();
        cameraLogic = null;
        rotationHandler = null;
    }

    @Override
    @NonNull
    protected ImageButton createGrabButton() {
        return findViewById(R.id.grab_button);
    }

    private void reportRunningTime() {
        // Zero means either never connected or already reported, so onError followed by stopCamera
        // sends the duration only once.
        if (connectedTime != 0) {
            FridayReportUtil.reportDuration("client_camera_running_time", connectedTime);
            connectedTime = 0;
        }
    }

    private boolean isPreviewAllowed() {
        // On Chrome OS, orientation updates and the foreground and background calls to the preview
        // are skipped.
        return !DeviceUtils.isChromeOs(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (previewController != null && isPreviewAllowed()) {
            previewController.onForeground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The container turns black while the activity is stopped, whether or not the preview is
        // allowed.
        previewContainer.setBackgroundColor(Color.BLACK);
        if (previewController != null && isPreviewAllowed()) {
            previewController.onBackground();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before initRotationHelper, and the helper must exist before
        // addListener. The camera preview itself is built later, in onWindowFocusChanged.
        super.onCreate(savedInstanceState);
        ServiceLocator.app().getConfig().setFullScreen(false);
        setContentView(R.layout.activity_camera);
        DeviceUtils.setFullScreen(this);
        initViews();
        initRotationHelper();
        cameraLogic = new CameraLogic();
        outOfRangeDialog = ServiceLocator.view().createDialogWithParams(this, this);
        rotationHelper.addListener(this);
        initHandler();
        connectModeManager.setListener(this);
    }

    /**
     * exitFromServer was set by resetGrab before finishing. releaseAll runs 500 ms later on
     * rotationHandler, which stopCamera leaves in place and releaseAll then clears.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        connectModeManager.setListener(null);
        XlogManager.debug(tag, "onDestroy isExitFromServer:" + exitFromServer);
        stopCamera(exitFromServer);
        rotationHandler.postDelayed(() -> releaseAll(), 500);
    }

    @Override
    public void onClick(View view) {
        // 开关闪光灯
        if (view.getId() == R.id.light_btn) {
            toggleLight();
        }
        // 开启关闭录像
        else if (view.getId() == R.id.record_btn) {
            toggleRecording();
        }
        // 关闭摄像界面
        else if (view.getId() == R.id.close_btn) {
            resetGrab(false);
            FridayReportUtil.reportEvent("client_camera_cancel");
        }
        // 开启或关闭高清视频
        else if (view.getId() == R.id.clarity_btn) {
            toggleClarity();
        }
        // 聚焦
        else if (view.getId() == R.id.camera_texture_view) {
            // cameraRecorder is null before the first focus gain and after release, so a tap then
            // does nothing.
            if (cameraRecorder != null) {
                cameraRecorder.triggerAutoFocus();
            }
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        // Ticks once per second while the timer runs. The text comes from elapsedTime rather than
        // the chronometer base, so the count continues across pause and resume.
        elapsedTime += 1000;
        chronometer.setText(TimeUtils.formatDuration(elapsedTime, "time_long_type"));
    }

    @Override
    public void onRequestCanceled() {
        resetGrab(false);
        FridayReportUtil.reportEvent("client_camera_cancel_request");
    }

    @Override
    protected void handleBackKey() {
        resetGrab(false);
        FridayReportUtil.reportEvent("client_camera_cancel");
    }

    @Override
    public void onDialogConfirmed() {
        resetGrab(false);
    }

    @Override
    public void onRequestRefused() {
        // Refusal closes as a server exit, so releaseCamera skips the camera exit action. The
        // other cancel paths post it.
        resetGrab(true);
    }

    @Override
    public boolean shouldHandleBack() {
        return true;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Ignored on Chrome OS and before the preview controller exists.
        if (DeviceUtils.isChromeOs(this)) {
            return;
        }
        if (previewController != null) {
            previewController.setDirection(orientation);
        }
    }

    @Override
    public void onPreDraw(DrawTarget target) {
        previewController.onStreamStarted();
    }

    @Override
    public void onPostDraw(DrawTarget target) {

    }

    private void releaseRotationHelper() {
        if (rotationHelper != null) {
            rotationHelper.removeListener(this);
            rotationHelper.stopListening();
            rotationHelper.release();
        }
        rotationHelper = null;
        cancelHint();
    }

    private void releaseCamera(boolean isExitFromServer) {
        // The window-count reduction and the camera exit action are posted only after a connection
        // attempt. The camera exit action is also skipped when the server ended the session.
        if (!firstRun) {
            ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_reduce_window_num"));
            if (!isExitFromServer) {
                ActionBus.getInstance().postEvent(new CameraAction("CameraLogic.action_exit"));
            }
        }
        stopBlink();
        if (previewController != null) {
            previewController.stopRecording();
        }
        timer.stop();
        if (cameraRecorder != null) {
            cameraRecorder.stopCapture();
            // Nulled so that onClick, onWindowFocusChanged and operationComplete treat the
            // recorder as gone.
            cameraRecorder = null;
        }
        releaseRotationHelper();
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }

    @Override
    public void onFrame(byte[] data, int dataLength, long timestamp) {
        // The stream is paused before the frame is handed to the socket with this activity as the
        // completion listener, so no further frame arrives until operationComplete resumes it.
        if (hasFrames) {
            previewController.pauseStream();
        }
        ServiceLocator.socket().sendDataWithListener(
                0,
                data,
                dataLength,
                this,
                true
        );
    }

    @Override
    public void onError(int errorCode, String msg) {
        // Error code 10 shows the camera-exit toast and closes as a server exit. Other codes are
        // only logged. Every error reports a failure and the running time.
        if (errorCode == 10) {
            ToastUtil.showShortMessage(this, getString(R.string.n_camera_exit));
            resetGrab(true);
        } else {
            XlogManager.error(tag, msg);
        }
        FridayReportUtil.reportEvent("client_camera_failure");
        reportRunningTime();
    }

    private void sendDelayedState(int state) {
        if (rotationHandler == null) {
            initHandler();
        }
        // Keeps at most one pending message: any earlier message is removed, so several calls
        // within 300 ms deliver only the last value.
        rotationHandler.removeMessages(273);
        Message msg = Message.obtain();
        msg.what = 273;
        msg.arg1 = state;
        rotationHandler.sendMessageDelayed(msg, MESSAGE_DELAY_MS);
    }

    private void setLightOff() {
        lightButton.setTag(274);
        lightButton.setImageResource(R.drawable.g_light_off);
        FridayReportUtil.reportEvent("client_camera_light_close");
    }

    @Override
    protected int getHintMask() {
        return 2;
    }

    private void setLightOn() {
        lightButton.setTag(273);
        lightButton.setImageResource(R.drawable.g_light_on);
        FridayReportUtil.reportEvent("client_camera_light_open");
    }

    private void startBlink() {
        // Fades the indicator from opaque to transparent and back once a second until stopBlink
        // ends it. A new animator is created on each start.
        blinkAnimator = ObjectAnimator.ofFloat(blinkView, "alpha", 1f, 0, 1f);
        blinkAnimator.setDuration(1000);
        blinkAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ObjectAnimator.RESTART);
        blinkAnimator.start();
    }

    private void startRecordingUi() {
        recordButton.setTag(TAG_PAUSE);
        recordButton.setImageResource(R.drawable.g_camera_pause);
        startBlink();
        previewController.startPlayback();
    }

    private void stopBlink() {
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            // end jumps to the final value, alpha 1, so the indicator is left fully visible.
            blinkAnimator.end();
        }
    }

    private void pauseRecording() {
        stopBlink();
        recordButton.setTag(TAG_START);
        recordButton.setImageResource(R.drawable.g_camera_start);
        // The timer stops but elapsedTime is kept, so resuming continues from the shown time.
        timer.stop();
        previewController.pausePlayback();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain builds the preview. Once the recorder exists, or surfaceNeeded is
        // false, this does nothing. releaseCamera nulls the recorder, but stopCamera has cleared
        // surfaceNeeded before that, so the preview is not rebuilt.
        if (cameraRecorder == null && surfaceNeeded) {
            initPreview();
        }
    }

    @Override
    protected View getTitleBarView() {
        return null;
    }

    @Override
    protected void resetGrab(boolean isExitFromServer) {
        super.resetGrab(isExitFromServer);
        this.exitFromServer = isExitFromServer;
        // Finishing and removing the task leads to onDestroy, which performs the camera release.
        finishAndRemoveTask();
    }

    /**
     * Setting hasFrames turns on the pause-until-written step in onFrame.
     */
    @Override
    public void onConfigFrame(byte[] data, int dataLength, long timestamp) {
        hasFrames = true;
        ServiceLocator.socket().sendToAddress(tag, data, dataLength);
    }

    @Override
    public void operationComplete(ChannelFuture future) throws Exception {
        // 检测写数据是否成功
        if (future != null && !future.isSuccess()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (cameraRecorder != null) {
                        cameraRecorder.detachRecordTarget();
                    }
                }
            });
        }
        // The stream resumes whether or not the write succeeded, which ends the pause set in
        // onFrame.
        if (previewController != null) {
            // 在这里继续拉流
            previewController.resumeStream();
        }
    }

    @Override
    public void onSkipDraw() {
        previewController.updateBitrateThrottled();
    }

    /**
     * Every subscription goes into disposables and is released in releaseAll, which runs after a
     * delay from onDestroy.
     */
    @Override
    public void init() {
        super.init();
        String[] connectSuccessActions = {"CameraLogic.action_connect_success"};
        // Connection success leaves connect mode and starts the timer. When connect mode is
        // neither ready nor connecting, it also shows the grab button and posts showHint so the
        // hint runs after the button is laid out. Finally it marks the activity connected and
        // stores the start time for reportRunningTime.
        Disposable connectSuccessDisposable = ActionBus.observeSingleAction(CameraAction.class, connectSuccessActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction cameraAction) throws Exception {
                        connectModeManager.disconnect(CameraActivity.this);
                        timer.start();
                        if (!connectModeManager.isReady() && !connectModeManager.isConnecting()) {
                            View view = findViewById(R.id.grab_button);
                            view.setVisibility(View.VISIBLE);
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    showHint();
                                }
                            });
                        }
                        previewController.onConnected();
                        connected = true;
                        connectedTime = SystemClock.elapsedRealtime();
                    }
                });
        disposables.add(connectSuccessDisposable);

        String[] connectFailedActions = {"CameraLogic.action_connect_failed"};
        // Failure only leaves connect mode and shows a toast. The screen stays open and firstRun
        // is already false, so the next record tap resumes the timer without connecting again.
        Disposable connectFailedDisposable = ActionBus.observeSingleAction(CameraAction.class, connectFailedActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction cameraAction) throws Exception {
                        connectModeManager.disconnect(CameraActivity.this);
                        ToastUtil.showShortMessage(CameraActivity.this, getString(R.string.n_connect_fail));
                    }
                });
        disposables.add(connectFailedDisposable);

        String[] responseFailureActions = {"CameraLogic.action_response_failure"};
        Disposable responseFailureDisposable = ActionBus.observeSingleAction(CameraAction.class, responseFailureActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction videoStreamAction) throws Exception {
                        connectModeManager.disconnect(CameraActivity.this);
                        ServiceLocator.view().showMessageDialog(CameraActivity.this, videoStreamAction.getDesc(), null);
                    }
                });
        disposables.add(responseFailureDisposable);

        String[] responseOutOfRangeActions = {"CameraLogic.action_response_out_of_range"};
        // Shows the single dialog created in onCreate rather than building a new one.
        Disposable responseOutOfRangeDisposable = ActionBus.observeSingleAction(CameraAction.class, responseOutOfRangeActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction videoStreamAction) throws Exception {
                        connectModeManager.disconnect(CameraActivity.this);
                        outOfRangeDialog.show();
                    }
                });
        disposables.add(responseOutOfRangeDisposable);

        String[] changeResolutionActions = {"BaseVideoStreamLogic.action_change_resolution"};
        Disposable changeResolutionDisposable = ActionBus.observeSingleAction(VideoStreamAction.class, changeResolutionActions)
                .subscribe(ActionBus.wrapConsumer(new Consumer<VideoStreamAction<Position3D>>() {
                    @Override
                    public void accept(VideoStreamAction<Position3D> videoStreamAction) throws Exception {
                        // Clears hasFrames and resumes the stream before resizing, so the pause in
                        // onFrame does not hold the stream through the change.
                        hasFrames = false;
                        previewController.resumeStream();
                        // The new width and height come from the x and y of the Position3D
                        // payload.
                        previewController.setSize(videoStreamAction.getData().getX(),
                                videoStreamAction.getData().getY());
                    }
                }));
        disposables.add(changeResolutionDisposable);

        String[] videoServerExitActions = {"BaseVideoStreamLogic.action_server_exit"};
        Disposable videoServerExitDisposable = ActionBus.observeSingleAction(VideoStreamAction.class, videoServerExitActions)
                .subscribe(new Consumer<VideoStreamAction>() {
                    @Override
                    public void accept(VideoStreamAction serviceStopAction) throws Exception {
                        // Code 2 shows a toast and closes from the callback passed with it. Code 1
                        // closes at once. Any other code shows a server-stop toast and closes.
                        // Every path closes as a server exit.
                        if (serviceStopAction.getCode() == 2) {
                            ServiceLocator.view().showToast(CameraActivity.this, R.string.n_kick_out_intel, new Runnable() {
                                @Override
                                public void run() {
                                    resetGrab(true);
                                }
                            });
                        } else if (serviceStopAction.getCode() == 1) {
                            resetGrab(true);
                        } else {
                            ToastUtil.showShortMessage(CameraActivity.this, getString(R.string.n_err_server_stop));
                            resetGrab(true);
                        }
                    }
                });
        disposables.add(videoServerExitDisposable);

        String[] cameraServerExitActions = {"CameraLogic.action_server_exit"};
        Disposable cameraServerExitDisposable = ActionBus.observeSingleAction(CameraAction.class, cameraServerExitActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction cameraAction) throws Exception {
                        connectModeManager.disconnect(CameraActivity.this);
                        ToastUtil.showShortMessage(CameraActivity.this, getString(R.string.n_connect_fail));
                    }
                });
        disposables.add(cameraServerExitDisposable);

        String[] serverDenyActions = {"CameraLogic.action_server_deny"};
        Disposable serverDenyDisposable = ActionBus.observeSingleAction(CameraAction.class, serverDenyActions)
                .subscribe(new Consumer<CameraAction>() {
                    @Override
                    public void accept(CameraAction cameraAction) throws Exception {
                        // Denial leaves connect mode and then starts the connect-mode flow again.
                        connectModeManager.disconnect(CameraActivity.this);
                        connectModeManager.startMode(CameraActivity.this, false);
                    }
                });
        disposables.add(serverDenyDisposable);
    }
}
