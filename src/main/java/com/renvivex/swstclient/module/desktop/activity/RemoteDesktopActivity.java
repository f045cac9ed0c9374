/*
 * Hosts a full-screen remote desktop session. It requests a sync, shows incoming video frames, and
 * offers drawing tools and remote mouse control. onCreate builds the screen view, routes heartbeat
 * frames into it and posts a prepare request on the ActionBus. The subscriptions made in init
 * react to named actions by driving the connect-mode manager, the presenter and dialogs. The flags
 * outOfLimitation and serverClosed set by those handlers decide whether closing sends a stop
 * request, and syncStartTime, set on success, decides whether a run is reported. Closing through
 * finish or finishAndRemoveTask ends the sync first.
 */
package com.renvivex.swstclient.module.desktop.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.MouseControllerLogic;
import com.renvivex.swstclient.module.base.component.params.MouseParams;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.util.RenvivexDeviceUtil;
import com.renvivex.swstclient.module.desktop.logic.RemoteDesktopLogic;
import com.renvivex.swstclient.module.desktop.presenter.DesktopPresenter;
import com.renvivex.swstclient.module.desktop.view.DesktopViewListener;
import com.renvivex.swstclient.module.desktop.view.MarkBarView;
import com.renvivex.swstclient.module.desktop.view.RemoteScreenContainer;

import app.services.ServiceLocator;

import transport.FrameData;
import transport.PacketListener;

import com.renvivex.infocus.client.R;

import io.reactivex.functions.Consumer;

import callback.ConnectCallback;

/**
 * Registers itself as the connect-mode manager's listener in onCreate and hands itself to the
 * presenter in the constructor, so both call back into this activity.
 */
public class RemoteDesktopActivity extends ConnectedActivity implements ConnectCallback, DesktopViewListener {

    /**
     * Minimum character length of dialog messages; padMessage appends spaces until a message
     * reaches it.
     */
    private static final int MESSAGE_WIDTH = 30;

    private IConnectModeManager connectModeManager;
    private DesktopPresenter presenter;
    private Component remoteLogic;
    private Component mainComponent;

    // UI component
    private RemoteScreenContainer desktopView;
    private MarkBarView toolbarView;

    /**
     * Stays false until the first control success or failure arrives, so that first result shows
     * no toast.
     */
    private boolean hasControlResult = false;
    /**
     * Holds whether the latest control result was the exact success name; updateToolbarVisibility
     * uses it to gate the toolbar.
     */
    private boolean controlSucceeded = false;

    /**
     * When either this flag or outOfLimitation is true, stopSync skips the stop request. Only the
     * server-close handler sets this one.
     */
    private boolean serverClosed;
    /**
     * Set true by the limitation, fail and server-deny actions and false by the timeout and
     * success actions.
     */
    private boolean outOfLimitation;
    /**
     * Elapsed-realtime stamp taken when a sync succeeds. It stays zero until then, and endSync
     * treats zero as nothing to report.
     */
    private long syncStartTime;
    /**
     * True while the server has locked the window; while set, showPrepareDialog returns without
     * showing the retry dialog.
     */
    private boolean windowLocked;

    /**
     * Services are fetched here, before onCreate, and the presenter is bound to this activity as
     * its view.
     */
    public RemoteDesktopActivity() {
        this.connectModeManager = ServiceLocator.connectMode();
        this.presenter = new DesktopPresenter(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * remoteLogic is always a RemoteDesktopLogic. mainComponent's class comes from the app
     * settings and is built by reflection, so it is null if construction fails.
     */
    private void initComponents() {
        this.remoteLogic = new RemoteDesktopLogic();
        this.mainComponent = createComponent(ServiceLocator.app().getSettings().getLogicClass());
    }

    /**
     * Uses the class's public no-argument constructor through Class.newInstance. An instantiation
     * or access failure prints its stack trace and yields null, which releaseComponents tolerates.
     * A class that is not a Component is not caught here and throws ClassCastException.
     */
    private Component createComponent(Class componentClass) {
        try {
            return (Component) componentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a modal dialog whose single confirm button posts the quit action; the quit subscriber
     * in init then stops mouse control and finishes the task. Back-key cancel and outside-touch
     * cancel are both disabled, so that button is the only way out.
     */
    private void showMessageDialog(String message) {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.DesktopDialog)
                .setMessage(message)
                .setPositiveButton(R.string.desktop_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>(
                                "RemoteDesktopLogic.quit"));
                        dialogInterface.dismiss();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ServiceLocator.view().setDialogAlpha(dialog, AppConstants.CLARITY_THRESHOLD);
    }

    /**
     * Example: a 12-character string gets 18 spaces to reach 30, while a string of 30 or more
     * characters is returned unchanged.
     */
    private String padMessage(int msgId) {
        StringBuilder result = new StringBuilder();
        result.append(getString(msgId));
        while (result.length() < MESSAGE_WIDTH) {
            result.append(' ');
        }
        return result.toString();
    }

    private void hideSystemUi() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.INVISIBLE);
    }

    /**
     * Disposes each component only if present, then nulls both fields, so a repeated call does
     * nothing.
     */
    private void releaseComponents() {
        if (remoteLogic != null) {
            remoteLogic.dispose();
        }
        remoteLogic = null;

        if (mainComponent != null) {
            mainComponent.dispose();
        }
        mainComponent = null;
    }

    /**
     * Passes the view service a runnable that posts the quit action, so quitting happens when that
     * runnable runs rather than when the toast is requested.
     */
    private void showQuitDialog() {
        ServiceLocator.view().showToast(RemoteDesktopActivity.this, R.string.desktop_out_of_limitation, new Runnable() {
            @Override
            public void run() {
                ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>(
                        "RemoteDesktopLogic.quit"));
            }
        });
    }

    /**
     * Example: the first success sets hasControlResult and controlSucceeded without a toast. A
     * later failure then toasts the failure text and clears controlSucceeded, which hides the
     * toolbar. Any name other than the failure name picks the success text, but only the exact
     * success name sets controlSucceeded.
     */
    private void onControlResult(MouseControllerLogic action) throws Exception {
        int stringId = R.string.desktop_control_success;
        if ("MouseControllerLogic.action_control_failed".equals(action.getName())) {
            stringId = R.string.desktop_control_failed;
        }
        if (hasControlResult) {
            ToastUtil.showFreshMessage(getContext(), getString(stringId), Toast.LENGTH_SHORT);
        }
        hasControlResult = true;
        controlSucceeded = "MouseControllerLogic.action_control_success".equals(action.getName());
        updateToolbarVisibility();
    }

    /**
     * Always stops the sync first. The duration report is sent only when syncStartTime is nonzero,
     * which happens only after a success action.
     */
    private void endSync() {
        stopSync();
        long elapsed = syncStartTime;
        if (elapsed != 0) {
            FridayReportUtil.reportDuration("client_desktop_sync_running_time", elapsed);
        }
    }

    /**
     * The connect mode is reset whether or not the stop request was sent.
     */
    private void stopSync() {
        if (!outOfLimitation && !serverClosed) {
            // 超出限制或者服务端关闭不需要发送停止同步请求。
            ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>(
                    "RemoteDesktopLogic.stop_request"));
        }
        resetConnectMode();
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }

    /**
     * The id is a string resource, padded to MESSAGE_WIDTH before it reaches the quit-only dialog.
     */
    private void showErrorDialog(int textId) {
        showMessageDialog(padMessage(textId));
    }

    /**
     * Retry posts a fresh prepare request, which the subscriber in init handles. Cancel finishes
     * the task and so also ends the sync.
     */
    private void showPrepareDialog() {
        // 当前窗口锁定时不显示确认框
        if (windowLocked) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.DesktopDialog)
                .setMessage(padMessage(R.string.desktop_sync_timeout))
                .setPositiveButton(R.string.desktop_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>(
                                "RemoteDesktopLogic.prepare_request"));
                        dialogInterface.dismiss();
                    }
                })
                .setNegativeButton(R.string.desktop_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finishAndRemoveTask();
                    }
                })
                .create();
        setDialogWidth(alertDialog);
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        ServiceLocator.view().setDialogAlpha(alertDialog, AppConstants.CLARITY_THRESHOLD);
    }

    /**
     * Example: with a cached screen width of 1920 the dialog is 960 wide. The cast truncates, so a
     * width of 1081 gives 540.
     */
    private void setDialogWidth(AlertDialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        int screenWidth = DeviceUtils.getCachedScreenWidth();
        double percent = 0.5; // 窗口占用屏幕宽度的比例
        layoutParam.width = (int) (screenWidth * percent);
        window.setAttributes(layoutParam);
    }

    /**
     * 是否需要显示工具条
     */
    private void updateToolbarVisibility() {
        // The toolbar shows only when it is attached and the last control result was a success.
        // Otherwise it is made INVISIBLE rather than GONE, so it keeps its layout space.
        if (toolbarView.isAttached() && controlSucceeded) {
            toolbarView.setVisibility(View.VISIBLE);
        } else {
            toolbarView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRequestRefused() {
        finishAndRemoveTask();
    }

    @Override
    public void onRequestCanceled() {
        finishAndRemoveTask();
        FridayReportUtil.reportEvent("client_desktop_mirror_cancel_request");
    }

    /**
     * Acts only while the toolbar is attached, so a repeated call does not detach it twice.
     * Visibility is recomputed right after detaching.
     */
    @Override
    public void onDisconnect() {
        if (toolbarView.isAttached()) {
            toolbarView.detachFrom(desktopView);
            updateToolbarVisibility();
        }
    }

    /**
     * Attaches the toolbar over the screen view only if it is not already attached, then
     * recomputes its visibility.
     */
    @Override
    public void onFinish() {
        if (!toolbarView.isAttached()) {
            toolbarView.attachTo(desktopView);
            updateToolbarVisibility();
        }
    }

    @Override
    public void onColorChanged(int newColorValue) {
        toolbarView.setPenColor(newColorValue);
    }

    @Override
    public void onEraserClick() {
        toolbarView.selectEraser();
    }

    /**
     * Ends the sync, with its stop request and duration report, before delegating to the
     * framework's finish.
     */
    @Override
    public void finish() {
        endSync();
        super.finish();
    }

    /**
     * Records the stop event and ends the sync ahead of closing the task.
     */
    @Override
    public void finishAndRemoveTask() {
        FridayReportUtil.reportEvent("client_desktop_sync_stop");
        endSync();
        super.finishAndRemoveTask();
    }

    @Override
    protected boolean shouldHandleBack() {
        return false;
    }

    @Override
    protected void handleBackKey() {
    }

    /**
     * This returns null because the desktop view is full screen and has no title bar.
     */
    @Override
    protected View getTitleBarView() {
        return null;
    }

    /**
     * The screen view must exist before the heartbeat listener is set, because the listener hands
     * every frame straight to it. The prepare request is posted before the connect-mode listener
     * is registered and before the toolbar is created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FridayReportUtil.reportFirstUseFunction("desktop");
        // Setup UI
        desktopView = new RemoteScreenContainer(this);
        setContentView(desktopView);
        initComponents();

        // Forward incoming frames to the screen view
        ServiceLocator.network().getHeartbeat().setListener(new PacketListener() {
            @Override
            public void onPacket(FrameData frameData) {
                desktopView.onVideoData(frameData);
            }
        });

        ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic<>(
                "RemoteDesktopLogic.prepare_request"));

        connectModeManager.setListener(this);

        // Keeps the display on for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.toolbarView = new MarkBarView(this);

        presenter.start();
        hideSystemUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Asks for the window-lock state on every start. The reply arrives as the lock-window
        // action and is handled at the end of init.
        ActionBus.getInstance().postEvent(new ConnectServerAction<>(
                "ConnectServerLogic.action_query_window_lock"));
    }

    /**
     * Stops the decoder before the presenter and components are torn down. It also clears the
     * heartbeat listener so no further frames reach this view once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        desktopView.stopDecoder();
        presenter.stop();
        releaseComponents();
        resetConnectMode();
        DeviceUtils.setCustomDensity(this);
        ServiceLocator.network().getHeartbeat().setListener(null);
        super.onDestroy();
    }

    /**
     * Each subscription matches ActionBus actions by name and is added to the base class's
     * disposables.
     */
    @Override
    public void init() {
        super.init();
        disposables.add(ActionBus.observeSingleAction(MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_remote_size"})
                .subscribe(ActionBus.wrapConsumer(new Consumer<MouseControllerLogic<MouseParams>>() {
                    @Override
                    public void accept(MouseControllerLogic<MouseParams> action) throws Exception {
                        // The remote size arrives as the X and Y of a MouseParams and is truncated
                        // to int. The null check covers a size that arrives before onCreate has
                        // built the view.
                        int width = (int) action.getData().getX();
                        int height = (int) action.getData().getY();
                        if (desktopView != null) {
                            desktopView.setRemoteScreenSize(new Size(width, height));
                        }
                    }
                })));

        disposables.add(ActionBus.observeSingleAction(MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_control_success", "MouseControllerLogic.action_control_failed"})
                .subscribe(new Consumer<MouseControllerLogic>() {
                    @Override
                    public void accept(MouseControllerLogic action) throws Exception {
                        onControlResult(action);
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.prepare_request"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // The connecting indicator is shown only when the manager is not yet
                        // ready. connect receives true exactly when isRenvivexDevice() reports
                        // false.
                        if (!connectModeManager.isReady()) {
                            desktopView.showConnecting();
                        }
                        connectModeManager.connect(RemoteDesktopActivity.this, RenvivexDeviceUtil.isRenvivexDevice() ? false : true);
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.quit"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        presenter.stopMouseControl();
                        finishAndRemoveTask();
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.out_of_limitation"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // Sets outOfLimitation so a later finish sends no stop request, then
                        // disconnects the connect mode. The actual quit comes from the runnable
                        // passed by showQuitDialog.
                        showQuitDialog();
                        outOfLimitation = true;
                        desktopView.hideConnecting();
                        connectModeManager.disconnect(RemoteDesktopActivity.this);
                        reportSyncFailure();
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.timeout"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // A timeout clears outOfLimitation, so a later close still sends a stop
                        // request. It then offers the retry dialog unless the window is locked.
                        outOfLimitation = false;
                        showPrepareDialog();
                        desktopView.hideConnecting();
                        reportSyncFailure();
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.success"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // Disconnects the connect mode once the sync is up. It stamps
                        // syncStartTime, which endSync later checks, before starting mouse
                        // control.
                        outOfLimitation = false;
                        desktopView.hideConnecting();
                        connectModeManager.disconnect(RemoteDesktopActivity.this);
                        syncStartTime = SystemClock.elapsedRealtime();
                        presenter.startMouseControl();
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.fail"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // A nonempty server description is shown as it is. Otherwise the action's
                        // code is used as a string resource id and padded.
                        outOfLimitation = true;
                        if (!TextUtils.isEmpty(action.getDesc())) {
                            showMessageDialog(action.getDesc());
                        } else {
                            showErrorDialog(action.getCode());
                        }
                        reportSyncFailure();
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.action_server_deny"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // Marks the session out of limitation, then disconnects and restarts the
                        // connect mode. The restart uses the same device test as the prepare
                        // request.
                        outOfLimitation = true;
                        connectModeManager.disconnect(RemoteDesktopActivity.this);
                        connectModeManager.startMode(RemoteDesktopActivity.this, !RenvivexDeviceUtil.isRenvivexDevice());
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic.class,
                new String[]{"RemoteDesktopLogic.action_server_close"})
                .subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic action) throws Exception {
                        // Code 2 shows a toast and code 3 a confirm dialog, and each sets
                        // serverClosed and finishes only from its runnable. Any other code does
                        // both at once. Setting serverClosed before finishing keeps stopSync from
                        // sending a stop request to a server that has closed.
                        if (action.getCode() == 2) {
                            ServiceLocator.view().showToast(RemoteDesktopActivity.this, R.string.desktop_server_stopped, new Runnable() {
                                @Override
                                public void run() {
                                    serverClosed = true;
                                    finishAndRemoveTask();
                                }
                            });
                        } else if (action.getCode() == 3) {
                            ServiceLocator.view().showConfirmDialog(RemoteDesktopActivity.this,
                                    null, getString(R.string.desktop_kicked_out), getString(R.string.desktop_got_it),
                                    null, new Runnable() {
                                        @Override
                                        public void run() {
                                            serverClosed = true;
                                            finishAndRemoveTask();
                                        }
                                    }, null, false);
                        } else {
                            serverClosed = true;
                            finishAndRemoveTask();
                        }
                    }
                }));

        disposables.add(ActionBus.observeSingleAction(ConnectServerAction.class,
                new String[]{"ConnectServerLogic.action_server_lock_window"})
                .subscribe(new Consumer<ConnectServerAction>() {
                    @Override
                    public void accept(ConnectServerAction action) throws Exception {
                        // Only code 1 locks the window; any other code unlocks it.
                        setWindowLocked(action.getCode() == 1);
                    }
                }));
    }

    private void reportSyncFailure() {
        FridayReportUtil.reportEvent("client_desktop_sync_failure");
    }

    /**
     * Locking shows a loading view whose runnable finishes the task, and unlocking dismisses it.
     * The flag is updated first so showPrepareDialog sees the new state.
     */
    protected void setWindowLocked(boolean locked) {
        if (locked) {
            windowLocked = true;
            ServiceLocator.view().showLoading(this, new Runnable() {
                @Override
                public void run() {
                    finishAndRemoveTask();
                }
            });
        } else {
            windowLocked = false;
            ServiceLocator.view().dismissLoading();
        }
    }
}
