/*
 * Drives mirroring of this device's screen to a remote receiver. It gets a MediaProjection through
 * ScreenCaptureManager and hands it to a ScreenMirroringController, which owns the on-screen view.
 * Start, stop and failure are coordinated with the rest of the app through ActionBus events. A
 * start request arrives in setScreenStarted and passes the audio permission check on Android 10
 * and up. startProjection then asks for capture consent, and the result comes back in
 * onHandleScreenProjection, which connects, registers a stop callback and posts action_start.
 * Subscriptions made in init react to server events, and stopProjection is the shared teardown
 * that releases the projection, stops the record service and disconnects the UDP and TCP channels.
 */
package com.renvivex.swstclient.module.screen.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.services.ServiceLocator;

import com.talretec.libdatastore.PreferenceStoreManager;
import com.renvivex.libscreencamera.utils.LogHub;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.component.params.Position3D;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.model.MemoryCache;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.AvServerCleaner;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.ScreenRecordService;
import com.renvivex.swstclient.module.screen.ScreenRecordServiceNormal;
import com.renvivex.swstclient.module.screen.controller.ScreenMirroringController;
import com.renvivex.swstclient.module.screen.helper.ScreenCaptureManager;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;

import io.reactivex.functions.Consumer;

import callback.ConnectCallback;

import io.reactivex.disposables.Disposable;

/**
 * Acts as listener for the mirroring view's controls, log lines, connect-mode callbacks and
 * capture-consent results, so all of these land in the single projecting and askPending state held
 * here.
 */
public class ScreenProjectionFragment extends BaseFragment
    implements ScreenMirroringController.ScreenControlListener, LogHub.LogListener, ConnectCallback,
        ScreenCaptureManager.ProjectionCallback {
  /**
   * Bundle key under which receiverType survives recreation; it is written in onSaveInstanceState
   * and read back in onActivityCreated.
   */
  private static final String RECEIVER_TYPE_KEY = "receiver_type";
  private static final int RECORD_AUDIO_REQUEST_CODE = 0x11;
  private ScreenMirroringController projectionController;
  private View rootView;
  /**
   * Last resolution received from the server; videoWidth stays 0 until changeResolution runs, and
   * startScreenService uses that 0 to tell that no size is known yet.
   */
  private int videoWidth, videoHeight;
  /**
   * True from a granted projection in onHandleScreenProjection until stopProjection,
   * cancelProjectionRequest, resetProjection or a server deny clears it; it blocks a second start
   * and gates rotation handling.
   */
  private boolean projecting;
  private Activity activity;
  /**
   * Set when the server asked for the screen first, so a grant reports state 1 and skips
   * connecting, and a refusal posts action_client_screen_deny back to the server.
   */
  private boolean askPending;
  private Dialog dialog;
  private ScreenPreviewFragment previewFragment;
  private int receiverType;
  /**
   * -1.0F is a sentinel for "not read yet"; getBitrateFactor replaces it on first use with the
   * scale of the stored clarity option.
   */
  private float bitrateFactor = -1.0F;
  private IConnectModeManager connectModeManager = ServiceLocator.connectMode();
  /**
   * Holds the screen width rather than an orientation constant; a change in width after a
   * configuration change is taken as a rotation.
   */
  private int orientation;
  /**
   * True between onStop and onStart, so the denial toast for a server exit is not shown while the
   * fragment is hidden.
   */
  private boolean paused = false;
  private MediaProjection mediaProjection;
  private MediaProjection.Callback projectionCallback;
  /**
   * Uptime in milliseconds at the moment consent is granted; stopProjection reports the running
   * time measured from it.
   */
  private long startTime = 0;

  /**
   * Fires on every configuration change, not only rotation, so it first compares the stored width
   * with the current one and ignores changes that keep the width.
   */
  private BroadcastReceiver orientationReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (ScreenProjectionFragment.this.orientation == DeviceUtils.getScreenWidth()) {
        return;
      }

      // Rotation is only forwarded while mirroring; otherwise the stored width is left unchanged
      // and is compared again on the next change.
      if (!projecting) {
        return;
      }

      XlogManager.debug(TAG, "change screen orientation.");

      // The controller gets the new width and height before the server is told, so its local
      // offsets match the rotated screen.
      projectionController.setOffset(DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());

      // Storing the new width here stops later configuration changes with the same width from
      // sending a second direction change.
      ScreenProjectionFragment.this.orientation = DeviceUtils.getScreenWidth();

      BaseAction action =
          new ScreenProjectionLogic<>("ScreenProjectionLogic.action_change_direction");
      Position3D position = new Position3D();

      position.setX(DeviceUtils.getScreenWidth());
      position.setY(DeviceUtils.getScreenHeight());
      // X and Y carry the new screen size; Z is always 1 for this action.
      position.setZ(1);

      action.setData(position);
      ActionBus.getInstance().postEvent(action);
    }
  };

  /**
   * If the system or the user ends the capture, onStop routes to stopProjection(false), which also
   * posts action_exit to the server. The callback runs on the main looper so teardown touches
   * views on the UI thread; releaseProjection unregisters it.
   */
  private void registerProjectionCallback() {
    if (mediaProjection != null) {
      projectionCallback =
          new MediaProjection.Callback() {
            @Override
            public void onStop() {
              super.onStop();
              XlogManager.warn(
                  TAG, "onMediaProjectionStop:" + String.valueOf(mediaProjection));
              stopProjection(false);
            }
          };
      mediaProjection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
    }
  }

  @Override
  public void stopCapture() {
    stopProjection(false);
  }

  /**
   * Handles a null projection, meaning consent was not given. A server-initiated ask is answered
   * with a deny action, and both network channels are dropped even if no stream had started.
   */
  private void cancelProjectionRequest() {
    if (askPending) {
      BaseAction baseAction =
          new ScreenProjectionLogic<>("ScreenProjectionLogic.action_client_screen_deny");

      ActionBus.getInstance().postEvent(baseAction);
    }

    projecting = false;
    projectionController.showControls();

    ServiceLocator.network().getUdpChannel().disconnect();
    ServiceLocator.network().getTcpChannel().disconnect();

    FridayReportUtil.reportEvent("client_popup_screen_authority_cancel");
  }

  /**
   * Stores the factor so later getBitrateFactor calls and resolution changes use it instead of the
   * saved clarity option.
   */
  private void changeBitrate(float bitRate) {
    XlogManager.debug("Fun_Clarity", "changeBitrate bitrateFactor: " + bitRate);
    bitrateFactor = bitRate;
    projectionController.setZoom(bitRate);
  }

  /**
   * The controller is updated before the fields are stored; the new size is reused later by
   * startScreenService.
   */
  private void changeResolution(int width, int height) {
    XlogManager.debug(TAG, "changeResolution: " + width + "," + height);
    projectionController.onViewportChanged(width, height, getBitrateFactor());
    videoWidth = width;
    videoHeight = height;
  }

  /**
   * 检测RECORD_AUDIO权限
   */
  private void checkAudioPermission() {
    // 已有权限
    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
        == PackageManager.PERMISSION_GRANTED) {
      startProjection();

      return;
    }

    // 只有用户拒绝过弹窗才会为true
    boolean shouldShowRationale =
        ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);

    if (shouldShowRationale) {
      // 弹窗提示用户开启权限
      showAudioNoticeDialog();

      return;
    } else if (!PreferenceUtil.getBooleanWithDefault("audio_notice_show", true)) {
      // 静默开启投屏
      startProjection();

      return;
    }

    // Reached only when no grant exists, no rationale is due and the flag is still true, so the
    // notice appears once before the flag is cleared.
    if (PreferenceUtil.getBooleanWithDefault("audio_notice_show", true)) {
      showAudioNoticeDialog();

      PreferenceUtil.putBoolean("audio_notice_show", false);
    }
  }

  private void resetConnectModeManager() {
    connectModeManager.reset();
  }

  /**
   * Lazily resolves the factor. With no cached value it reads key_clarity_option, which defaults
   * to LEVEL_BETTER, maps it through ClarityOption.getScale and caches the result, so the
   * preference is read at most once until changeBitrate overrides it.
   */
  private float getBitrateFactor() {
    if (bitrateFactor != -1.0F) {
      XlogManager.debug("Fun_Clarity", "getBitrateFac: " + bitrateFactor);

      return bitrateFactor;
    }

    int option = PreferenceStoreManager.INSTANCE.getInt("key_clarity_option",
        AppConstants.ClarityOption.LEVEL_BETTER);
    XlogManager.debug("Fun_Clarity", "getBitrateFac, local var not init, read local or default option: " + AppConstants.ClarityOption.getName(option));
    bitrateFactor = AppConstants.ClarityOption.getScale(option);
    XlogManager.debug("Fun_Clarity", "ScreenProjectionFrag getBitrateFac: " + bitrateFactor);
    return bitrateFactor;
  }

  /**
   * 开始投屏
   */
  private void notifyProjectionStarted() {
    projectionController.resetView();
  }

  /**
   * 投屏失败提示
   */
  private void showFailure(Object... e) {
    connectModeManager.disconnect(activity);
    onPushFailure();

    if (e == null || e.length <= 0) {
      ToastUtil.showShortMessage(activity, getString(R.string.screen_network_error_tip));
    } else {
      ToastUtil.showShortMessage(activity, (String) e[0]);
    }
  }

  private void updateWindowNum(int windowNum) {
    projectionController.setQuality(windowNum);
  }

  /**
   * Seeds the stored width before registering, so the first configuration change compares against
   * the current screen; onDestroyView unregisters the receiver.
   */
  private void registerOrientationReceiver() {
    orientation = DeviceUtils.getScreenWidth();

    activity.registerReceiver(orientationReceiver,
        new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
  }

  /**
   * Needs rootView to be inflated first. The preview child fragment is optional; when it is
   * present it gets a back reference so it can reach this fragment.
   */
  private void initViews() {
    projectionController = new ScreenMirroringController((ScreenMirroringView) rootView.findViewById(R.id.screen_view));
    projectionController.setListener(this);
    projectionController.showControls();
    previewFragment = (ScreenPreviewFragment) getChildFragmentManager().findFragmentById(R.id.screen_preview);
    if (previewFragment != null) {
      previewFragment.setScreenProjectionFragment(this);
    }
  }

  /**
   * The extra of a change_bitrate action must be a Float; any other type fails the cast inside the
   * subscriber.
   */
  private void onBitrateAction(VideoStreamAction action) throws Exception {
    changeBitrate((Float) action.getExtra());
  }

  private void onKeyFrameAction(VideoStreamAction action) throws Exception {
    projectionController.pauseMirroring();
  }

  /**
   * Restores audio_notice_show to true, so on later starts the notice appears again instead of the
   * silent path.
   */
  private void onAudioNoticeConfirm(DialogInterface dialog, int which) {
    dialog.dismiss();

    PreferenceUtil.putBoolean("audio_notice_show", true);
    startProjection();
  }

  /**
   * Asks for RECORD_AUDIO; the answer arrives in onRequestPermissionsResult under
   * RECORD_AUDIO_REQUEST_CODE.
   */
  private void onAudioNoticeCancel(DialogInterface dialog, int which) {
    requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, RECORD_AUDIO_REQUEST_CODE);
  }

  /**
   * Server-initiated request. It is ignored while already projecting; otherwise the view shows the
   * remote start prompt and askPending marks the flow as server-initiated.
   */
  private void onAskScreenAction() {
    XlogManager.debug(TAG, "onAskScreenAction");

    if (!projecting) {
      projectionController.onRemoteStartScreen();
      askPending = true;
    }
  }

  /**
   * Keeps the previous receiverType when the type is 0 or the app's platform is 0.
   */
  private void setReceiverType(int type) {
    if (type == 0 || ServiceLocator.app().getConfig().getPlatform() == 0) {
      return;
    }

    receiverType = type;
  }

  /**
   * Shared failure path: stops and announces exit, reports the failure and clears the start time
   * that action_start_success cached, so the next success records a fresh one.
   */
  private void onPushFailure() {
    stopProjection(false);
    FridayReportUtil.reportEvent("client_push_screen_failure");
    MemoryCache.getInstance().removeStrong("client_push_screen_running_time");
  }

  /**
   * Only unregisters the callback when both objects exist, then always drops both references so a
   * later grant registers a new pair.
   */
  private void releaseProjection(){
    if (mediaProjection != null && projectionCallback != null) {
      mediaProjection.unregisterCallback(projectionCallback);
    }
    mediaProjection = null;
    projectionCallback = null;
  }

  /**
   * Not cancelable, so one of the two buttons must be pressed: the confirm button starts
   * projection at once, and the authorize button asks for the RECORD_AUDIO permission.
   */
  private void showAudioNoticeDialog() {
    new CustomDialog.Builder(activity)
        .setTitle(R.string.screen_audio_notice_title)
        .setMessage(R.string.screen_audio_notice_message)
        .setCancelable(false)
        .setNegativeButton(
            R.string.confirm,
            (dialog , which) -> onAudioNoticeConfirm(dialog , which))
        .setPositiveButton(
            R.string.screen_audio_notice_authorize,
            (dialog , which) -> onAudioNoticeCancel(dialog , which))
        .create()
        .show();
  }

  /**
   * Shown after a server exit with a negative code. OK re-triggers the remote start prompt on the
   * view; both choices are reported.
   */
  private void showRestartDialog() {
    AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setMessage(R.string.receiver_screen_error_message)
        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            projectionController.onRemoteStartScreen();
            FridayReportUtil.reportEvent("client_push_screen_restart");
          }
        })
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            FridayReportUtil.reportEvent("client_push_screen_cancel");
          }
        }).create();

    dialog.show();
    // The button only exists after show(), so its colour is set afterwards.
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
        .setTextColor(activity.getResources().getColor(R.color.cancel));
  }

  /**
   * Registers this fragment as the callback before asking, so the consent result reaches
   * onHandleScreenProjection or onRequestCanceled.
   */
  private void startProjection() {
    XlogManager.debug(TAG, "startScreenProjection");

    ScreenCaptureManager.getInstance().setProjectionCallback(this);
    ScreenCaptureManager.getInstance().requestScreenPermission();
    ScreenCaptureManager.getInstance().setProjecting(true);
  }


  /**
   * Does nothing until a resolution has arrived; with a size known it passes width, height and the
   * bitrate factor to the controller.
   */
  private void startScreenService() {
    XlogManager.debug(TAG, "startScreenService: " + videoWidth);

    if (videoWidth != 0) {
      XlogManager.debug("Fun_Clarity", "startScreenService, try to getBitrateFac");
      projectionController.dispatchMove(videoWidth, videoHeight, getBitrateFactor());
    }
  }

  /**
   * Stops whichever service class matches the running API level: ScreenRecordServiceNormal below
   * Android 10 (Q), ScreenRecordService from Q onward.
   */
  private void stopScreenService() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      Intent serviceIntent = new Intent(activity, ScreenRecordServiceNormal.class);
      activity.stopService(serviceIntent);
    } else {
      Intent serviceIntent = new Intent(activity, ScreenRecordService.class);
      activity.stopService(serviceIntent);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode , @NonNull String[] permissions ,
      @NonNull int[] grantResults) {
    // Matches on the request code and the first permission name only; projection starts once this
    // request returns, whatever the grant result.
    if (requestCode == RECORD_AUDIO_REQUEST_CODE
        && permissions.length > 0
        && Manifest.permission.RECORD_AUDIO.equals(permissions[0])) {
      startProjection();
    }
  }

  @Override
  public void onRequestCanceled() {
    stopProjection(false);
    FridayReportUtil.reportEvent("client_mirror_request_cancel");
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt(RECEIVER_TYPE_KEY, receiverType);
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onStart() {
    super.onStart();
    // Set again on every start, so connect-mode callbacks keep reaching this fragment after it
    // returns to the foreground.
    connectModeManager.setListener(this);

    paused = false;
  }

  @Override
  public void onStop() {
    super.onStop();
    paused = true;
  }

  public boolean isProjecting() {
    return projecting;
  }

  @Override
  public void onRequestRefused() {
    if (!projecting && (previewFragment == null || !previewFragment.isPreviewing())) {
      stopProjection(true);
    }
  }

  /**
   * The activity reference is taken here because the receiver, dialogs and toasts need it. On
   * recreation the receiver type and the out-of-range dialog are rebuilt, since
   * action_response_out_of_range shows that dialog.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    activity = getActivity();

    if (savedInstanceState != null) {
      setReceiverType(savedInstanceState.getInt(RECEIVER_TYPE_KEY));

      dialog = ServiceLocator.view().createDialogWithParams(getActivity(), null);
    }

    registerOrientationReceiver();
  }

  /**
   * Returns the screen to its idle state without posting action_exit. If the capture manager still
   * has its projecting flag set, it issues a new permission request and then clears the flag
   * before the connect mode and channels are reset.
   */
  public void resetProjection() {
    XlogManager.debug(TAG, "reset");

    if (ScreenCaptureManager.getInstance().isProjecting()) {
      ScreenCaptureManager.getInstance().requestScreenPermission();
      ScreenCaptureManager.getInstance().setProjecting(false);
    }

    resetConnectModeManager();
    projectionController.showControls();
    projectionController.stopMirroring();
    ServiceLocator.network().getUdpChannel().disconnect();
    ServiceLocator.network().getTcpChannel().disconnect();

    projecting = false;

    if (dialog != null) {
      dialog.dismiss();
    }

    if (previewFragment != null) {
      previewFragment.reset();
    }
  }

  @Override
  public void setScreenStarted(boolean start) {
    XlogManager.debug(TAG, "onStartRequest: " + start);

    if (!start) {
      askPending = false;

      if (connectModeManager.getListener() == null) {
        XlogManager.warn(TAG, "Already release permission listener, set again!");
        connectModeManager.setListener(this);
      }
    }

    if (projecting) {
      XlogManager.debug(TAG, "onStartRequest return");

      return;
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      checkAudioPermission();
    } else {
      startProjection();
    }
  }

  @Override
  public void onHandleScreenProjection(MediaProjection mediaProjection) {
    XlogManager.debug(TAG, "onHandleScreenProjection: " + mediaProjection);

    // A null projection means consent was refused or failed, so the request is cancelled instead
    // of started.
    if (mediaProjection == null) {
      cancelProjectionRequest();

      return;
    }

    FridayReportUtil.reportEvent("client_popup_authority_start");
    startTime = SystemClock.uptimeMillis();

    projecting = true;
    // state 1 means the server asked first and the link already exists; state 0 means the client
    // started the request, so it also opens the connection here.
    int state = 1;

    if (!askPending) {
      connectModeManager.connect(activity, false);
      state = 0;
    }

    // The projection is stored before registerProjectionCallback, which reads this field.
    this.mediaProjection = mediaProjection;
    registerProjectionCallback();
    projectionController.setProjection(mediaProjection);
    AvServerCleaner.closeAvActivity();
    ScreenProjectionLogic baseAction =
        new ScreenProjectionLogic<>("ScreenProjectionLogic.action_start");

    baseAction.setState(state);

    ActionBus.getInstance().postEvent(baseAction);
  }

  /**
   * activeStopAv true means the stop was already signalled from elsewhere, such as a server exit
   * or refusal, so action_exit is not posted again. Every other step runs either way, and it is
   * safe to call when nothing is projecting, as onDestroy does.
   */
  public void stopProjection(boolean activeStopAv) {
    if(!activeStopAv){
      BaseAction baseAction =
          new ScreenProjectionLogic<>("ScreenProjectionLogic.action_exit");
      ActionBus.getInstance().postEvent(baseAction);
    }
    ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_reduce_window_num"));
    releaseProjection();
    stopScreenService();
    projectionController.stopMirroring();
    ServiceLocator.network().getUdpChannel().disconnect();
    ServiceLocator.network().getTcpChannel().disconnect();
    projectionController.showControls();
    projecting = false;

    // startTime keeps its last value after a stop, so a duration is reported even if no projection
    // was granted in this session.
    FridayReportUtil.reportDuration("client_mirror_running_time", startTime);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_screen_projection , container , false);
    initViews();

    // On recreation the controller is asked to resume mirroring if it was enabled before.
    if (savedInstanceState != null) {
      projectionController.restartIfEnabled();
    }

    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Ensures the projection, service and channels are released when the fragment goes away, even
    // if mirroring was never started.
    stopProjection(false);
  }

  @Override
  public void init() {
    super.init();

    // Each subscription is added to disposables so that it is cleared with the fragment's
    // lifetime.
    Disposable disposable = ActionBus
        .observeSingleAction(VideoStreamAction.class , "BaseVideoStreamLogic.action_change_resolution")
        .subscribe(ActionBus.wrapConsumer(
            new Consumer<VideoStreamAction<Position3D>>() {
              @Override
              public void accept(VideoStreamAction<Position3D> action)
                  throws Exception {
                // The Position3D carries width in X and height in Y.
                changeResolution(action.getData().getX() , action.getData().getY());
              }
            }));

    disposables.add(disposable);

    disposable = ActionBus
        .observeSingleAction(VideoStreamAction.class , "BaseVideoStreamLogic.action_server_exit")
        .subscribe(new Consumer<VideoStreamAction>() {
          @Override
          public void accept(VideoStreamAction action) throws Exception {
            connectModeManager.disconnect(activity);
            int code = action.getCode();

            // A negative code is an abnormal server exit, which gets an exit action and a restart
            // prompt; code 2 is a denial shown as a toast only while visible. Every code then
            // stops with true, so action_exit is not posted a second time.
            if (code < 0) {
              ActionBus.getInstance().postEvent(new ScreenProjectionLogic<>("ScreenProjectionLogic.action_exit"));
              showRestartDialog();
            } else if (code == 2) {
              if(!paused) {
                ServiceLocator.view().showToast(getActivity(), R.string.screen_denied_tip, null);
              }
            }

            stopProjection(true);
          }
        });

    disposables.add(disposable);

    disposable = ActionBus
        .observeSingleAction(ScreenProjectionLogic.class ,
            "ScreenProjectionLogic.action_connect_success")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override
          public void accept(ScreenProjectionLogic action) throws Exception {
            // Only screen index 1 starts the screen service; success events for other indices are
            // ignored.
            if (action.getScreenIndex() != 1) {
              return;
            }

            startScreenService();
          }
        });

    disposables.add(disposable);

    disposable = ActionBus
        .observeSingleAction(ScreenProjectionLogic.class ,
            "ScreenProjectionLogic.action_connect_failed")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override
          public void accept(ScreenProjectionLogic action) throws Exception {
            showFailure();
            // Resets the mirror button after a failed connect, so the user can try again.
            projectionController.clickMirrorButton();
          }
        });

    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(ScreenProjectionLogic.class ,
        "ScreenProjectionLogic.action_start_success")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override public void accept(ScreenProjectionLogic screenProjectionLogic)
              throws Exception {
            notifyProjectionStarted();
            // Keeps the first start time while it stays cached, so repeated successes do not
            // restart the running-time measure; onPushFailure clears it.
            if(MemoryCache.getInstance().getStrong("client_push_screen_running_time") == null){
              MemoryCache.getInstance().putStrong("client_push_screen_running_time", SystemClock.elapsedRealtime());
            }
          }
        });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(ScreenProjectionLogic.class,
        "ScreenProjectionLogic.action_response_success")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override public void accept(ScreenProjectionLogic screenProjectionLogic)
              throws Exception {
            connectModeManager.disconnect(activity);
            projectionController.hideLoading();
            projectionController.showTopBar();
          }
        });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(ScreenProjectionLogic.class,
        "ScreenProjectionLogic.action_response_failure")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override public void accept(ScreenProjectionLogic screenProjectionLogic)
              throws Exception {
            showFailure(screenProjectionLogic.getAddress());
          }
        });
    disposables.add(disposable);
    disposable = ActionBus.observeSingleAction(ScreenProjectionLogic.class,
        "ScreenProjectionLogic.action_response_out_of_range")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override public void accept(ScreenProjectionLogic screenProjectionLogic)
              throws Exception {
            // On Chrome OS the app exits outright; elsewhere the out-of-range dialog is shown.
            // That dialog must already exist from restored state or from action_get_receiver_type.
            if(DeviceUtils.isChromeOs(activity)){
              ServiceLocator.app().exitApp();
            }
            connectModeManager.disconnect(activity);
            dialog.show();
            onPushFailure();
          }
        });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(ScreenProjectionLogic.class,
        "ScreenProjectionLogic.action_server_deny")
        .subscribe(new Consumer<ScreenProjectionLogic>() {
          @Override public void accept(ScreenProjectionLogic screenProjectionLogic)
              throws Exception {
            if(DeviceUtils.isChromeOs(activity)){
              ServiceLocator.app().exitApp();
            }
            // Clearing projecting before reconnecting lets a following start request pass the
            // guard in setScreenStarted.
            projecting = false;
            connectModeManager.disconnect(activity);
            connectModeManager.connect(getActivity(), false);
          }
        });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(VideoStreamAction.class,
        "BaseVideoStreamLogic.action_server_ask_screen")
        .subscribe(new Consumer<VideoStreamAction>() {
          @Override public void accept(VideoStreamAction videoStreamAction) throws Exception {
            onAskScreenAction();
          }
        });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(VideoStreamAction.class,
        "BaseVideoStreamLogic.action_change_bitrate")
        .subscribe(action -> onBitrateAction(action));
    disposables.add(disposable);

    // One subscription serves three action names and branches on the name. The receiver-type
    // action carries the device id as an Integer extra, and the grab-screen report carries a
    // Boolean extra.
    disposable = ActionBus.observeSingleAction(ConnectServerAction.class,
        "ConnectServerLogic.action_get_receiver_type", "ConnectServerLogic.action_grab_screen_report", "ConnectServerLogic.action_server_notify_window_num")
        .subscribe(
            new Consumer<ConnectServerAction>() {
              @Override
              public void accept(ConnectServerAction action) throws Exception {
                String name = action.getName();

                switch (name) {
                  case "ConnectServerLogic.action_get_receiver_type":
                    projectionController.hideControls();
                    setReceiverType(action.getCode());
                    ServiceLocator.device().selectDevice((Integer) action.getExtra());
                    // Rebuilt for each receiver type, so the dialog shown on out-of-range matches
                    // the selected receiver.
                    dialog = ServiceLocator.view().createDialogWithParams(getActivity(), null);

                    break;
                  case "ConnectServerLogic.action_grab_screen_report":
                    projectionController.setControlsVisible((Boolean) action.getExtra());

                    break;
                  case "ConnectServerLogic.action_server_notify_window_num":
                    updateWindowNum(action.getCode());

                    break;
                  default:
                    break;
                }
              }
            });
    disposables.add(disposable);

    disposable = ActionBus.observeSingleAction(VideoStreamAction.class,
        "BaseVideoStreamLogic.action_server_sync_key_frame")
        .subscribe(action -> onKeyFrameAction(action));
    disposables.add(disposable);
  }

  @Override
  public void onDestroyView() {
    // The receiver is unregistered here, matching its registration in onActivityCreated, before
    // the view is destroyed.
    LogHub.removeListener(this);
    activity.unregisterReceiver(orientationReceiver);
    super.onDestroyView();
  }

  @Override
  public void onLog(String tag , String msg) {
    XlogManager.debug(tag , msg);
  }
}
