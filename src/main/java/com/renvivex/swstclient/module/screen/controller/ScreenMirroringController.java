/*
 * Handles taps on the control buttons of a ScreenMirroringView, whose clicks it registers for in
 * its constructor. onClick throttles each tap, reads the ACTION_ value stored as the view's tag
 * and dispatches it. Depending on the action it changes view state, posts a grab-screen
 * ConnectServerAction with an on or off flag on the ActionBus, calls the ScreenControlListener or
 * reports an analytics event. The public methods forward either to the view or to its own
 * ScreenMirrorController instance.
 */
package com.renvivex.swstclient.module.screen.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.media.projection.MediaProjection;
import android.view.View;

import app.services.ServiceLocator;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.util.ClickThrottle;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.helper.ScreenMirrorController;
import com.renvivex.swstclient.module.screen.view.ScreenMirroringView;

public class ScreenMirroringController implements View.OnClickListener {
    private static final String TAG = ScreenMirroringController.class.getSimpleName();
    /**
     * onClick casts the clicked view's tag to Integer and switches on it, so each control needs
     * one of these values as its tag; any other integer reaches the default branch and does
     * nothing.
     */
    public static final int ACTION_CLOSE = 0;
    public static final int ACTION_STOP = 1;
    public static final int ACTION_FULL_SCREEN = 2;
    public static final int ACTION_GRAB_SCREEN = 3;
    public static final int ACTION_CLARITY = 4;

    /**
     * Created with the controller and kept for its lifetime; resetHelper calls destroy on it but
     * does not replace the instance.
     */
    private ScreenMirrorController mirrorController = new ScreenMirrorController();
    private ScreenMirroringView mirroringView;
    private Context context;
    /**
     * Null until setListener is called; while null, close and stop still update the view or
     * report, but nothing is told to stop capturing.
     */
    private ScreenControlListener listener;

    public interface ScreenControlListener {
        void setScreenStarted(boolean status);

        void stopCapture();
    }

    /**
     * Registering here routes every control tap of the view into onClick.
     */
    public ScreenMirroringController(ScreenMirroringView view) {
        context = view.getContext();
        mirroringView = view;
        view.setControlClickListener(this);
    }

    private void showClarityDialog() {
        mirroringView.showClarityOptions();
    }

    /**
     * The "on" switch event is reported when the dialog opens, before the user chooses; the dialog
     * can't be cancelled, so one of its two buttons must be pressed.
     */
    private void showFullScreenDialog() {

        FridayReportUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "on");
        new CustomDialog.Builder(context)
                .setTitle(R.string.full_screen_dialog_title)
                .setMessage(R.string.full_screen_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.full_screen_dialog_confirm, (dialog, which) -> onFullScreenConfirmed(dialog, which))
                .setNegativeButton(R.string.full_screen_dialog_cancel, (dialog, which) -> onFullScreenCancelled(dialog, which))
                .create().show();
    }

    private void setRemoteScreenStarted(boolean status) {
        XlogManager.debug(TAG, "remoteStartScreen: " + status);
        if (listener != null) {
            listener.setScreenStarted(status);
        }
        reportMirrorStart();
    }

    private void stopGrabScreen() {
        mirroringView.onMirrorDisabled();
        // The same action name carries both states in its Boolean extra: FALSE here, TRUE in
        // onFullScreenConfirmed.
        ConnectServerAction<Boolean> action = new ConnectServerAction<>("ConnectServerLogic.action_grab_screen");
        action.setExtra(Boolean.FALSE);
        ActionBus.getInstance().postEvent(action);
        mirroringView.hideTip();
        FridayReportUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "off");
    }

    private void onFullScreenConfirmed(DialogInterface dialog, int which) {
        mirroringView.onMirroringDominated();
        ConnectServerAction<Boolean> action = new ConnectServerAction<>("ConnectServerLogic.action_grab_screen");
        action.setExtra(Boolean.TRUE);
        ActionBus.getInstance().postEvent(action);
        FridayReportUtil.reportEvent("client_full_screen_confirm");
    }

    /**
     * Static because it touches no instance state and only reports the cancel.
     */
    private static void onFullScreenCancelled(DialogInterface dialog, int which) {
        FridayReportUtil.reportEvent("client_full_screen_cancel");
    }

    private void handleOption(int option) {
        switch (option) {
            case ACTION_CLOSE:
                closeMirroring();
                break;
            case ACTION_FULL_SCREEN:
                showFullScreenDialog();
                // show() does not block, so the tip is hidden while the dialog is still open.
                mirroringView.hideTip();
                break;
            case ACTION_GRAB_SCREEN:
                stopGrabScreen();
                break;
            case ACTION_STOP:
                // A true result ends handling here, so the listener is not told that the screen
                // stopped.
                if (DeviceUtils.openConnectModeIfReady(context)) {
                    break;
                }

                setRemoteScreenStarted(false);
                break;
            case ACTION_CLARITY:
                final String tag = "Fun_Clarity";
                XlogManager.debug(tag, "click clarity option button, start to show option dialog");

                showClarityDialog();

                break;
            default:
                break;
        }
    }

    private void reportMirrorStart() {
        FridayReportUtil.reportFirstUseFunction("screen");
        FridayReportUtil.reportEvent("client_mirror_start");
    }

    private void reportMirrorClose() {
        FridayReportUtil.reportEvent("client_mirroring_close");
    }

    private void closeMirroring() {
        if (listener != null) {
            listener.stopCapture();
        }
        reportMirrorClose();
    }

    private void dispatchTouch(int status, int position) {
        mirrorController.restartEncoder(status, position);
    }

    public void dispatchMove(int x, int y, float scale) {
        mirrorController.startScreen(x, y, scale);
    }

    /**
     * The view is updated before the encoder helper is stopped.
     */
    public void stopMirroring() {
        XlogManager.debug(TAG, "stop");
        mirroringView.hideTip();
        mirroringView.onMirrorStarted();
        mirrorController.stop();
    }

    public void resetView() {
        mirroringView.enableButtonIfAllowed();
    }

    public void setProjection(MediaProjection projection) {
        mirrorController.setMediaProjection(projection);
    }

    public void setZoom(float scale) {
        mirrorController.setBitrateFactor(scale);
    }

    public void setOffset(int offsetX, int offsetY) {
        mirrorController.updateResolution(offsetX, offsetY);
    }

    public void onViewportChanged(int newWidth, int newHeight, float scale) {
        mirrorController.changeScreenResolution(newWidth, newHeight, scale);
    }

    public void resetHelper() {
        mirrorController.destroy();
    }

    /**
     * Goes through onClick, so the same throttle and tag dispatch apply, and a throttled call is
     * silently dropped.
     */
    public void clickMirrorButton() {
        onClick(mirroringView.getMirrorButton());
    }

    public void setControlsVisible(boolean adjust) {
        mirroringView.setMirroringState(adjust);
    }

    @Override
    public void onClick(View view) {
        // Checked first, so rapid repeated taps don't run an action twice.
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        // The tag must be a non-null Integer; a null tag throws when it is unboxed for
        // handleOption.
        Integer action = (Integer) view.getTag();
        handleOption(action);
    }

    public void hideLoading() {
        mirroringView.allowTip();
    }

    public void setQuality(int quality) {
        mirroringView.onViewerCountChanged(quality);
    }

    public void onRemoteStartScreen() {
        XlogManager.debug(TAG, "remoteStartScreen");
        setRemoteScreenStarted(true);
    }

    public void pauseMirroring() {
        mirrorController.resumeEncode();
    }

    public void hideControls() {
        mirroringView.onMirrorStarted();
    }

    /**
     * The top bar and buttons are restored only while the config reports a connection.
     */
    public void restartIfEnabled() {
        if (ServiceLocator.app().getConfig().isConnected()) {
            showTopBar();
            resetView();
        }
    }

    public void setListener(ScreenControlListener listener) {
        this.listener = listener;
    }

    public void showControls() {
        mirroringView.showIdleState();
    }

    public void showTopBar() {
        mirroringView.showBusyState();
    }
}
