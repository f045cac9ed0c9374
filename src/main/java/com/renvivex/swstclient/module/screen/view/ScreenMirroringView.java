/*
 * A ConstraintLayout that inflates the screen-mirroring panel and switches its mirror, action,
 * close and clarity controls between idle, busy and mirroring states. The host drives it through
 * the public state methods, and the action button's tag records its mode: 2 is normal and 3 is
 * dominated. A one-time tip over the action button is shown by showTip and hidden after five
 * seconds by a main-looper Handler message, and a config flag bit keeps it from showing again.
 * While attached to a window it listens on ActionBus for the connect-fragment event to toggle the
 * tip. Clarity picks from a popup are stored, reported and posted as a bitrate change.
 */
package com.renvivex.swstclient.module.screen.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talretec.libdatastore.PreferenceStoreManager;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.view.TriangleLinearLayout;
import com.renvivex.swstclient.module.screen.R;
import com.renvivex.swstclient.module.screen.view.ClarityOptionItem;
import com.renvivex.swstclient.module.screen.view.ClarityOptionWindow;

import io.reactivex.disposables.Disposable;

import app.services.ServiceLocator;

import java.util.HashMap;

public class ScreenMirroringView extends ConstraintLayout implements Component {
    private static final String TAG = "ScreenMirroringView";
    private static final int MSG_HIDE_TIP = 0x111;
    /**
     * Delay before the tip hides itself, in milliseconds (5 seconds).
     */
    private static final int TIP_DELAY_MS = 5_000;
    private TextView mirrorButton;
    private Button actionButton;
    private ImageButton closeButton;
    private ImageButton clarityButton;
    private TextView statusText;
    private LinearLayoutCompat controlsLayout;
    private ClarityOptionWindow clarityPopup;
    private Context context;
    private TextView brandText;
    private View divider;
    private boolean fragmentShown;
    /**
     * Set in onMirrorStarted from bit 0 of the supported-function flags; gates enabling the action
     * button in onMirroringDominated and enableButtonIfAllowed.
     */
    private boolean mirrorAvailable;
    /**
     * Set by allowTip and cleared by showIdleState; while false, showBusyState leaves the action
     * button disabled.
     */
    private boolean tipAllowed;
    /**
     * Non-null only while a tip is on screen; showTip checks for null before showing and hideTip
     * resets it.
     */
    private TriangleLinearLayout tipLayout;
    private int viewerCount;
    /**
     * Kept in a field so the same listener instance is handed to the popup on every show.
     */
    private ClarityOptionItem.OnClarityCheckedListener clarityListener = (clarityItem, isChecked) -> onClarityChecked(clarityItem, isChecked);
    Disposable subscription;
    /**
     * Bound to the main looper so the delayed tip hide runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE_TIP: {
                    hideTip();
                    break;
                }
            }
        }
    };

    public ScreenMirroringView(Context context) {
        this(context, null, 0);
    }

    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors route here, so the layout is inflated and child views are bound
     * before any public method can touch them.
     */
    public ScreenMirroringView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        inflate(context, R.layout.view_screen_mirroring, this);
        bindViews();
    }

    /**
     * Each control gets a distinct integer tag that a shared click listener from
     * setControlClickListener can read; the action button starts at 2, the normal mode.
     */
    private void bindViews() {
        brandText = findViewById(R.id.screen_mirroring_brand_text);
        mirrorButton = findViewById(R.id.screen_mirroring_mirror_button);
        mirrorButton.setTag(1);
        actionButton = findViewById(R.id.screen_mirroring_action_button);
        actionButton.setTag(2);
        closeButton = findViewById(R.id.screen_mirroring_close_button);
        closeButton.setTag(0);
        controlsLayout = findViewById(R.id.screen_mirroring_controls_layout);
        clarityButton = findViewById(R.id.screen_mirroring_clarity_button);
        clarityButton.setTag(4);
        divider = findViewById(R.id.screen_mirroring_divider);
        boolean showDivider = getResources().getBoolean(R.bool.show_mirroring_divider);
        divider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        statusText = findViewById(R.id.screen_mirroring_status_text);
        // A resource flag picks between clearing the status text and dropping its background.
        if (getResources().getBoolean(R.bool.clear_mirroring_status_text)) {
            statusText.setText("");
        } else {
            statusText.setBackground(null);
        }
    }

    /**
     * Only the newly checked item acts; unchecked events are ignored. On ChromeOS no bitrate
     * change is posted, but the choice is still stored under key_clarity_option and reported.
     */
    private void onClarityChecked(ClarityOptionItem clarityItem, boolean isChecked) {
        if (isChecked) {
            XlogManager.debug("Fun_Clarity", "onCheckedChanged: optionValue " + AppConstants.ClarityOption.getName(clarityItem.getOptionValue()));
            if (!DeviceUtils.isChromeOs(context)) {
                notifyClarityOption(clarityItem.getOptionValue());
            }
            XlogManager.debug("Fun_Clarity", "write checked value to local");
            PreferenceStoreManager.INSTANCE.putValue("key_clarity_option", clarityItem.getOptionValue());
            reportClarityMode(clarityItem.getOptionValue());
        }
    }

    /**
     * A true extra means the connect fragment is shown over this one, and the tip stays visible
     * only while this fragment is shown.
     */
    private void handleFragmentEvent(ConnectServerAction action) throws Exception {
        // The extra is unboxed as a boolean, so a null or non-Boolean extra throws inside the
        // subscriber. Visibility changes only reach a tip that is currently showing.
        fragmentShown = !(boolean) action.getExtra();
        if (tipLayout != null) {
            tipLayout.setVisibility(fragmentShown ? VISIBLE : GONE);
        }
    }

    private void reportClarityMode(int mode) {
        HashMap<String, Object> clarityReportMap = new HashMap<>();
        clarityReportMap.put("clarity_mode", AppConstants.ClarityOption.getName(mode));
        FridayReportUtil.reportEventWithMap("client_mirroring_clarity", clarityReportMap);
    }

    private void notifyClarityOption(int option) {
        XlogManager.debug("Fun_Clarity", "notify clarity option");
        // Posts a bitrate-change action whose extra is the scale that AppConstants maps the option
        // to.
        BaseAction action = new VideoStreamAction<>("BaseVideoStreamLogic.action_change_bitrate");
        action.setExtra(AppConstants.ClarityOption.getScale(option));
        ActionBus.getInstance().postEvent(action);
    }

    /**
     * Returns the action button to the normal tag 2, which showTip and the viewer-count checks
     * require.
     */
    private void resetMirrorButton() {
        actionButton.setBackgroundResource(R.drawable.bg_mirroring_action_normal);
        actionButton.setTag(2);
    }

    @Override
    public void dispose() {
        // Clearing the field afterwards lets init subscribe again on the next attach.
        if (subscription != null) {
            subscription.dispose();
        }
        subscription = null;
    }

    /**
     * Also cancels any pending timed hide, and nulling tipLayout is what lets showTip pass its
     * first check again.
     */
    public void hideTip() {
        if (tipLayout != null) {
            tipLayout.setVisibility(GONE);
            tipLayout = null;
        }
        handler.removeMessages(MSG_HIDE_TIP);
    }

    /**
     * The tag is set to 2 just before the check, so the first branch depends only on viewerCount.
     * A count of 1 disables the button and hides the tip, 3 enables it and tries the tip, and 0
     * matches neither branch, so enabled state is left as it was.
     */
    public void onMirrorDisabled() {
        actionButton.setBackgroundResource(R.drawable.bg_mirroring_action_normal);
        actionButton.setTag(2);
        if (viewerCount == 1 && (int) (actionButton.getTag()) == 2) {
            actionButton.setEnabled(false);
            hideTip();
        } else if (viewerCount > 1) {
            actionButton.setEnabled(true);
            showTip();
        }
    }

    public void setMirroringState(boolean state) {
        if (state) {
            onMirroringDominated();
        } else {
            onMirrorDisabled();
        }
    }

    public void allowTip() {
        tipAllowed = true;
        showTip();
    }

    /**
     * A count of 1 disables the button only in normal mode (tag 2); in dominated mode (tag 3) it
     * changes nothing. Counts above 1 act only when the button is visible, and they reset it to
     * normal mode first when mirroring is unavailable and the tip was allowed.
     */
    public void onViewerCountChanged(int count) {
        viewerCount = count;
        if (count == 1 && (int) (actionButton.getTag()) == 2) {
            actionButton.setEnabled(false);
            hideTip();
        } else if (count > 1 && actionButton.getVisibility() == VISIBLE) {
            if (!mirrorAvailable && tipAllowed) {
                actionButton.setBackgroundResource(R.drawable.bg_mirroring_action_normal);
                actionButton.setTag(2);
            }
            actionButton.setEnabled(true);
            showTip();
        }
    }

    /**
     * Tag 3 also blocks showTip, because showTip requires tag 2.
     */
    public void onMirroringDominated() {
        actionButton.setEnabled(mirrorAvailable);
        actionButton.setBackgroundResource(R.drawable.bg_mirroring_action_dominated);
        actionButton.setTag(3);
        FridayReportUtil.reportEvent("client_mirroring_domination");
    }

    public void onMirrorStarted() {
        resetMirrorButton();
        actionButton.setEnabled(false);
        controlsLayout.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        mirrorButton.setVisibility(VISIBLE);
        // Bit 0 of the supported-function flags decides whether mirroring is available.
        mirrorAvailable = (ServiceLocator.app().getConfig().getSupportFunction() & 1) != 0;
        if (clarityPopup != null) {
            clarityPopup.dismiss();
        }
    }

    public void showIdleState() {
        mirrorButton.setText(context.getString(R.string.mirroring_idle_button_text));
        brandText.setText(context.getString(R.string.mirroring_idle_brand_text));
        controlsLayout.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        mirrorButton.setVisibility(VISIBLE);
        tipAllowed = false;
    }

    public void showBusyState() {
        mirrorButton.setText(context.getString(R.string.mirroring_busy_button_text));
        // Disabled before the controls become visible unless allowTip has been called.
        if (!tipAllowed) {
            actionButton.setEnabled(false);
        }
        controlsLayout.setVisibility(VISIBLE);
        closeButton.setVisibility(VISIBLE);
        resetMirrorButton();
        mirrorButton.setVisibility(GONE);
    }

    /**
     * The popup is created once and reused; an early return while it is showing avoids showing it
     * twice. It is anchored to the clarity button with a 24dp offset.
     */
    public void showClarityOptions() {
        if (clarityPopup == null) {
            clarityPopup = new ClarityOptionWindow(getContext(), null, 0);
        }
        if (clarityPopup.isShowing()) {
            return;
        }
        clarityPopup.setClarityListener(clarityListener);
        clarityPopup.showAt(clarityButton, DimensionUtils.dipToPxInt(24));
        // Preselects the stored choice, falling back to the Better level when nothing has been
        // stored yet.
        int option = PreferenceStoreManager.INSTANCE.getInt("key_clarity_option", AppConstants.ClarityOption.LEVEL_BETTER);
        XlogManager.debug("Fun_Clarity", "clarity option window show, init default checked option: " + AppConstants.ClarityOption.getName(option));
        clarityPopup.setCheckedOption(option);
    }

    /**
     * The tip needs all of these: no tip already up, the button actually on screen, enabled, and
     * in normal mode (tag 2).
     */
    public void showTip() {
        // Bit 0 of the guide flags records that the tip has already been shown once
        if (tipLayout == null && actionButton.isShown() &&
                (ServiceLocator.app().getConfig().getGrabHintShown() & 1) == 0 &&
                actionButton.isEnabled() && (int) actionButton.getTag() == 2) {
            tipLayout = findViewById(R.id.screen_mirroring_tip_layout);
            handler.sendEmptyMessageDelayed(MSG_HIDE_TIP, TIP_DELAY_MS);
            // The shown bit is set before the tip appears, so the tip never returns even if
            // hideTip runs early.
            ServiceLocator.app().getConfig().setGrabHintShown((byte) (ServiceLocator.app().getConfig().getGrabHintShown() | 1));
            tipLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * A viewerCount other than 1, including 0, allows enabling, but only when mirroring is
     * available.
     */
    public void enableButtonIfAllowed() {
        brandText.setText(context.getString(R.string.mirroring_ready_brand_text));
        if (viewerCount != 1 && mirrorAvailable) {
            actionButton.setEnabled(true);
        }
    }

    public View getMirrorButton() {
        return mirrorButton;
    }

    @Override
    public void init() {
        // The guard prevents a second subscription if init runs again while attached.
        if (subscription != null) {
            return;
        }
        // Only the connect-fragment-show action name is observed; handleFragmentEvent receives
        // each one.
        subscription = ActionBus.observeSingleAction(ConnectServerAction.class, new String[]{"ConnectServerLogic.action_connect_fragment_show"})
                .subscribe(action -> handleFragmentEvent(action));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing on attach and disposing on detach keeps the bus subscription tied to the
        // view being in a window.
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dispose();
    }

    /**
     * The same listener serves all four controls, each told apart by the tag set in bindViews.
     */
    public void setControlClickListener(View.OnClickListener listener) {
        mirrorButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
        actionButton.setOnClickListener(listener);
        clarityButton.setOnClickListener(listener);
    }
}
