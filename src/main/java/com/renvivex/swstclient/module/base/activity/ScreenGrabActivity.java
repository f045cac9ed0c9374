/*
 * Adds a screen-grab toggle button and a one-time hint popup on top of ConnectedActivity. Server
 * actions received through the bus (grab status reports and window counts) drive the button's
 * icon, its enabled state and the hint. Clicks post grab requests back through the bus, turning
 * grab on only after a confirm dialog. The grab flag is read from settings on start and written
 * back on stop, and subclasses supply the button and a bit mask that marks their hint as already
 * shown. setContentView(int) creates the button, so it must run before any server action arrives.
 */
package com.renvivex.swstclient.module.base.activity;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.services.ServiceLocator;

import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.base.view.TrianglePopupWindow;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import com.renvivex.infocus.client.R;

import appcore.AppConfig;

public abstract class ScreenGrabActivity extends ConnectedActivity {

    /**
     * Message id for the delayed hint dismissal.
     */
    private static final int MSG_HIDE_HINT = 0x111;
    /**
     * The hint stays up 5000 ms unless it is dismissed earlier.
     */
    private static final int HINT_DELAY_MS = 5000;

    /**
     * Settings are read once at construction. grabEnabled starts from the stored full-screen flag
     * and is refreshed in onStart.
     */
    private AppConfig settings = ServiceLocator.app().getConfig();
    private boolean grabEnabled = settings.isFullScreen();
    private ImageButton grabButton;
    /**
     * Last window count received, which stays 0 until the first response or notification arrives.
     */
    private int windowNum;
    private TrianglePopupWindow hintPopup;
    /**
     * Set from bit 0 of the server's function mask. When it is false, grab is forced off once
     * several windows exist.
     */
    private boolean supportsGrab;
    /**
     * Bound to the main looper, so the delayed dismissal runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HIDE_HINT) {
                dismissHint();
            }
        }
    };
    /**
     * Makes the window-count request go out once per instance, even across repeated starts.
     */
    private boolean hasRequestedWindowNum;
    /**
     * Set only by cancelHint. Once set, every later showHint, including one already posted,
     * returns early.
     */
    private boolean destroyed;

    /**
     * Switches the UI to on before the request goes out, so the icon does not wait for the
     * server's report.
     */
    private void onConfirmGrab(DialogInterface dialog, int which) {
        setGrabOn();
        // request grab
        ConnectServerAction connectServerAction = new ConnectServerAction<Boolean>(
                "ConnectServerLogic.action_grab_screen");
        connectServerAction.setExtra(true);
        ActionBus.getInstance().postEvent(connectServerAction);
        FridayReportUtil.reportEvent("client_full_screen_confirm");
    }

    /**
     * Only reports the cancellation. The button and grab state stay as they were.
     */
    private static void onCancelGrab(DialogInterface dialog, int which) {
        FridayReportUtil.reportEvent("client_full_screen_cancel");
    }

    @Override
    public void init() {
        super.init();
        // handle grab status and window count updates from server
        Disposable disposable = ActionBus.observeSingleAction(ConnectServerAction.class,
                "ConnectServerLogic.action_grab_screen_report",
                "ConnectServerLogic.action_get_window_num_response",
                "ConnectServerLogic.action_show_grab_screen_hint",
                "ConnectServerLogic.action_server_notify_window_num")
                .subscribe(new Consumer<ConnectServerAction>() {
                    @Override
                    public void accept(ConnectServerAction action) throws Exception {
                        switch (action.getName()) {
                            case "ConnectServerLogic.action_grab_screen_report":
                                // The extra must be a non-null Boolean, because it is unboxed
                                // here.
                                onGrabReport((Boolean) action.getExtra());
                                break;
                            case "ConnectServerLogic.action_get_window_num_response":
                            case "ConnectServerLogic.action_server_notify_window_num":
                                onWindowNumChanged(action.getCode());
                                break;
                            case "ConnectServerLogic.action_show_grab_screen_hint":
                                // Re-runs the window-count logic with the stored count, which
                                // re-evaluates whether the hint should appear.
                                onWindowNumChanged(windowNum);
                                break;
                            default:
                                break;
                        }
                    }
                });
        disposables.add(disposable);
    }

    @Override
    protected void onStart() {
        super.onStart();
        grabEnabled = settings.isFullScreen();
        // Sends the request once per instance, and the answer arrives as the get_window_num
        // response.
        if (!hasRequestedWindowNum) {
            hasRequestedWindowNum = true;
            ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_get_window_num"));
        }
    }

    @Override
    protected void onStop() {
        // Persists the flag before the superclass stops, so the next onStart reads the latest
        // value.
        settings.setFullScreen(grabEnabled);
        super.onStop();
    }

    /**
     * Only this layout-id overload creates the grab button.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        initGrabButton();
    }

    private void initGrabButton() {
        grabButton = createGrabButton();
        // Stays disabled until a window count above 1 arrives or grab is reported on.
        grabButton.setEnabled(false);
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissHint();
                // Turning grab off happens at once, and the server is told with extra false.
                // Turning it on goes through the confirm dialog.
                if (grabEnabled) {
                    updateGrabOff();

                    ConnectServerAction connectServerAction = new ConnectServerAction<Boolean>(
                            "ConnectServerLogic.action_grab_screen");
                    connectServerAction.setExtra(false);
                    ActionBus.getInstance().postEvent(connectServerAction);
                    FridayReportUtil.reportEventWithParam("client_full_screen_switch", "switch_state", "off");
                } else {
                    showGrabDialog();
                }
            }
        });
        // Example: a support mask of 3 has bit 0 set, so grab is supported.
        supportsGrab = (settings.getSupportFunction() & 1) != 0;
        // In these connect modes the button is hidden, which also stops showHint from showing the
        // popup.
        if (ServiceLocator.connectMode().isReady() || ServiceLocator.connectMode().isConnecting()) {
            grabButton.setVisibility(View.GONE);
        }
    }

    @NonNull
    protected abstract ImageButton createGrabButton();

    private void showGrabDialog() {

        FridayReportUtil.reportEventWithParam("client_full_screen_switch",
                "switch_state", "on");
        new CustomDialog.Builder(this).setTitle(R.string.grab_screen_dialog_title)
                .setMessage(R.string.grab_screen_dialog_message).setCancelable(false)
                .setPositiveButton(R.string.dialog_confirm, this::onConfirmGrab)
                .setNegativeButton(R.string.dialog_cancel, ScreenGrabActivity::onCancelGrab)
                .create().show();
    }

    private void updateGrabOff() {
        grabButton.setImageResource(R.drawable.ic_grab_screen_off);
        // Evaluated before grabEnabled is cleared. After turning off an active grab with one
        // window, the button keeps its enabled state. With several windows, showHint still sees
        // grab on and shows nothing.
        if (windowNum == 1 && !grabEnabled) {
            grabButton.setEnabled(false);
            dismissHint();

        } else if (windowNum > 1) {
            grabButton.setEnabled(true);
            showHint();
        }
        grabEnabled = false;
    }

    protected abstract int getHintMask();

    /**
     * 窗口数量变化通知回调
     *
     * @param code 窗口数量
     */
    private void onWindowNumChanged(int code) {
        // Example: a count of 1 with grab off disables the button and hides the hint. A count of 3
        // enables the button and syncs the icon. A count of 0, or 1 with grab on, changes nothing.
        windowNum = code;
        if (windowNum == 1 && !grabEnabled) {
            grabButton.setEnabled(false);
            dismissHint();

        } else if (windowNum > 1) {
            // Without server support, grab is dropped locally even if it was on, and the icon
            // shows off.
            if (!supportsGrab) {
                grabButton.setImageResource(R.drawable.ic_grab_screen_off);
                grabEnabled = false;
            }

            if (grabEnabled) {
                grabButton.setImageResource(R.drawable.ic_grab_screen_on);
            }

            grabButton.setEnabled(true);
            // Posted to the button's queue, so the hint is attempted after the current message
            // finishes rather than inline.
            grabButton.post(new Runnable() {
                @Override
                public void run() {
                    showHint();
                }
            });
        }
    }

    private void onGrabReport(boolean grab) {
        if (grab) {
            setGrabOn();
        } else {
            updateGrabOff();
        }
    }

    private void setGrabOn() {
        // The on icon is shown even without support, but the button can only be clicked when grab
        // is supported.
        grabButton.setEnabled(supportsGrab);
        grabButton.setImageResource(R.drawable.ic_grab_screen_on);
        grabEnabled = true;
    }

    /**
     * Clears grab and persists it immediately instead of waiting for onStop. The argument does not
     * affect the result.
     */
    protected void resetGrab(boolean reset) {
        grabEnabled = false;
        settings.setFullScreen(grabEnabled);
    }

    protected void dismissHint() {
        // Clearing the reference lets a later showHint create a fresh popup.
        PopupWindow popup = hintPopup;
        if (popup != null) {
            popup.dismiss();
            hintPopup = null;
        }
        // Drops any pending dismissal so a stale message cannot fire after the popup is gone.
        handler.removeMessages(MSG_HIDE_HINT);
    }

    protected void showHint() {
        if (destroyed) {
            return;
        }

        // The hint shows only when none is open, the button is visible and enabled, grab is off
        // and this subclass's mask bit is still clear. Example: a stored value of 0b01 with mask
        // 0b10 passes.
        if (hintPopup == null && grabButton.getVisibility() == View.VISIBLE
                && grabButton.isEnabled() && !grabEnabled && (settings.getGrabHintShown() & getHintMask()) == 0) {
            hintPopup = new TrianglePopupWindow(this);
            hintPopup.showPointingAt(grabButton, -DimensionUtils.dipToPxInt(127), 0, DimensionUtils.dipToPxInt(28));
            handler.sendEmptyMessageDelayed(MSG_HIDE_HINT, HINT_DELAY_MS);
            // Marks the bit as shown before the popup closes, so each mask bit's hint appears at
            // most once. The value is kept to one byte.
            settings.setGrabHintShown((byte) (settings.getGrabHintShown() | getHintMask()));
        }
    }

    /**
     * Permanently stops hints for this instance, since no code shown here clears the destroyed
     * flag.
     */
    protected void cancelHint() {
        dismissHint();
        destroyed = true;
        handler.removeMessages(MSG_HIDE_HINT);
    }
}
