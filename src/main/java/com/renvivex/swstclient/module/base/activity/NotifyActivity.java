/*
 * Base activity that puts every screen's content inside its own frame and overlays a single
 * notification panel that slides down from the top. Subclasses show panels through the showPanel
 * and showMessage methods, and ActionBus subscriptions set up in init show them too. A panel is
 * hidden by its close button, a fling, a matching dismiss code or a matching identity. Each show
 * first resets the previous panel, so the one panel view is reused, and its dismissCode and
 * identity decide which hide requests may remove it. onCreate must build the container and the
 * panel before any setContentView call or bus event reaches them.
 */
package com.renvivex.swstclient.module.base.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.action.FileUploadAction;
import com.renvivex.swstclient.module.base.component.action.NotificationLogic;
import com.renvivex.swstclient.module.base.component.params.ComponentParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;

import io.reactivex.disposables.CompositeDisposable;

import app.services.ServiceLocator;

import java.util.Locale;

import io.reactivex.functions.Consumer;

import com.renvivex.infocus.client.R;

public abstract class NotifyActivity extends FragmentActivity implements Component {
    /**
     * Log tag used by resetPanel when removing the panel fails.
     */
    protected final String tag = getClass().getSimpleName();
    private static final int ANIMATION_DURATION = 300;
    public static final int TYPE_CLOSE = 1;
    public static final int TYPE_MESSAGE = 2;
    /**
     * 10 * 60 * 1000 = 600000 ms (ten minutes), counted down by countDownTimer in 1000 ms ticks.
     */
    private static final int COUNTDOWN_DURATION = 10 * 60 * 1000;
    /**
     * Dismiss code meaning no specific code: hidePanel called with it hides whatever panel is
     * showing.
     */
    private static final int DISMISS_NONE = 0;

    private String defaultTitle;
    /**
     * Size 10 with dip set to true; this one span is applied to each new countdown string built by
     * updateCountdownText.
     */
    private AbsoluteSizeSpan timeSpan = new AbsoluteSizeSpan(10, true);
    /**
     * Set only by showMessageWithIdentity and cleared by resetPanel; compared against the
     * identity-clear action in init.
     */
    private String identity;
    private FrameLayout container;
    private View panel;
    private TextView titleView;
    private TextView messageView;
    private TextView countdownView;
    private SpannableString countdownText;
    private ViewGroup buttonsGroup;
    private int statusBarHeight;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * elapsedRealtime of the last share request that was accepted, used for the 500 ms debounce in
     * init.
     */
    private long lastShareTime;
    private ImageView closeButton;
    private GestureDetector gestureDetector;
    /**
     * Measured in the layout listener of showPanelInternal and used as the distance for both the
     * slide-in and the slide-out.
     */
    private int panelHeight;
    private PanelListener listener;
    /**
     * Code the current panel was shown with; hidePanel with a non-zero code hides the panel only
     * when it equals this value.
     */
    private int dismissCode = DISMISS_NONE;

    public static final int MODE_CLOSE_BUTTON = 1;
    public static final int MODE_MESSAGE = 2;
    public static final int MODE_COUNTDOWN = 3;

    /**
     * Each tick relabels the secondary button with the remaining time. When the time runs out, the
     * timer clicks that button, so the listener's onSecondaryClick fires as if the user had tapped
     * it.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(COUNTDOWN_DURATION, 1000L) {
        @Override
        public void onTick(long millisUntilFinished) {
            updateCountdownText(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            countdownView.performClick();
        }
    };

    /**
     * Example: 125000 ms gives 125 s, so "02" + "'" + "05" + "''" = "02'05''". The ten-minute
     * limit keeps minutes to two digits.
     */
    private String formatCountdown(long millis) {
        int seconds = (int) (millis / 1000);
        return String.format(Locale.getDefault(), "%02d", (seconds / 60)) + "'" +
                String.format(Locale.getDefault(), "%02d", (seconds % 60)) + "''";
    }

    public interface PanelListener {
        void onPrimaryClick();
        void onSecondaryClick();
    }

    /**
     * Shared by both panel buttons; while listener is null (close-button mode, or no listener
     * given) taps do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.primaryButton) {
                if (listener != null) {
                    listener.onPrimaryClick();
                }
            } else if (id == R.id.secondaryButton) {
                if (listener != null) {
                    listener.onSecondaryClick();
                }
            }
        }
    };

    /**
     * Empties android.R.id.content and puts a FrameLayout there. The setContentView overrides add
     * content into this container, and the panel is added later, so it draws above that content.
     */
    private void setupContainer() {
        ViewGroup parent = findViewById(android.R.id.content);
        parent.removeAllViews();
        container = new FrameLayout(this);
        parent.addView(container);
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            openDeviceList();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            scrollPanel(distanceY);
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling in any direction hides the panel with DISMISS_NONE, so it ignores the
            // panel's dismiss code.
            hidePanel(DISMISS_NONE);
            return true;
        }
    };

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(this, gestureListener);
    }

    private void restartCountdown() {
        countDownTimer.cancel();
        countDownTimer.start();
    }

    /**
     * Attached to the panel only when showPanelInternal is called with listenTouch; the detector's
     * result tells the view whether it consumed the event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    };

    private void initPanel() {
        // Inflating with container as parent but without attaching gives the panel FrameLayout
        // layout params; it is added to the container only in showPanelInternal.
        panel = LayoutInflater.from(this).inflate(R.layout.notify_panel, container, false);
        titleView = panel.findViewById(R.id.titleText);
        closeButton = panel.findViewById(R.id.closeImage);
        defaultTitle = getString(R.string.secondary_button_text);
        buttonsGroup = panel.findViewById(R.id.buttonsLayout);
        panel.findViewById(R.id.primaryButton).setOnClickListener(clickListener);
        countdownView = panel.findViewById(R.id.secondaryButton);
        countdownView.setOnClickListener(clickListener);
        messageView = panel.findViewById(R.id.messageText);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanel(DISMISS_NONE);
                DeviceUtils.clearNotifications();
                FridayReportUtil.reportEvent("client_close_device_request_alert");
            }
        });
        statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        int originTop = panel.getPaddingTop();
        int newTop =  originTop;
        // Only portrait adds the status bar height to the top padding, so the panel text sits
        // below the status bar. initPanel runs once per onCreate, so the padding is not added
        // twice.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            newTop = originTop + statusBarHeight;
        }
        panel.setPadding(
                panel.getPaddingLeft(),
                newTop,
                panel.getPaddingRight(),
                panel.getPaddingBottom()
        );
    }

    private void openDeviceList() {
        // Runs on a single tap of a touch-enabled panel; it passes the same code 2 that
        // showMessageWithIdentity panels carry, then routes by ARouter path.
        DeviceUtils.clearNotificationInside(2);
        ARouter.getInstance().build("/activity/DeviceListActivity").navigation();
    }

    private void scrollPanel(float offsetY) {
        // GestureDetector gives a positive distanceY for an upward drag. Downward drags are
        // ignored, and the result is capped at 0, so the panel never moves below its resting
        // place. Example: y = -10 and offset 25 gives -35.
        if (offsetY < 0) {
            return;
        }
        float nextValue = panel.getY() - offsetY;
        if (nextValue >= 0) {
            panel.setY(0);
        } else {
            panel.setY(nextValue);
        }
    }

    private void updateCountdownText(long millis) {
        String timeText = formatCountdown(millis);
        countdownText = new SpannableString(defaultTitle + " " + timeText);
        // The span starts after the title and the space and covers the seven-character "MM'SS''"
        // text, so only the time is drawn at the smaller size.
        countdownText.setSpan(
                timeSpan,
                (defaultTitle + " ").length(),
                (defaultTitle + " ").length() + timeText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        );
        countdownView.setText(countdownText);
    }

    @Override
    public void dispose() {
        disposables.dispose();
    }

    /**
     * Called before each show and at the end of each hide animation. Failures while detaching are
     * logged instead of thrown.
     */
    public void resetPanel() {
        listener = null;
        identity = null;
        dismissCode = DISMISS_NONE;
        try {
            countDownTimer.cancel();
            container.removeView(panel);
        } catch (Exception e) {
            XlogManager.error(tag, e.getMessage());
        }
    }

    /**
     * MODE_CLOSE_BUTTON shows only the close icon and drops any listener. MODE_MESSAGE shows the
     * buttons with the plain secondary label. MODE_COUNTDOWN shows the buttons and restarts the
     * ten-minute countdown. Any other type keeps the visibilities left by the previous panel.
     * messageTitle goes to messageView and is skipped when empty, which keeps the earlier text;
     * messageText goes to titleView.
     */
    public void showPanelInternal(
            int type,
            String messageTitle,
            String messageText,
            int titleTextColor,
            int dismissCode,
            boolean listenTouch,
            PanelListener panelListener
    ) {
        // The reset detaches the panel before addView below, because adding a view that already
        // has a parent throws. It also keeps a stale listener or identity from carrying over.
        resetPanel();
        this.dismissCode = dismissCode;
        if (type == MODE_CLOSE_BUTTON) {
            closeButton.setVisibility(View.VISIBLE);
            buttonsGroup.setVisibility(View.GONE);
            listener = null;
        } else if (type == MODE_MESSAGE) {
            closeButton.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            countdownView.setText(defaultTitle);
            if (panelListener != null) {
                listener = panelListener;
            }
        } else if (type == MODE_COUNTDOWN) {
            closeButton.setVisibility(View.GONE);
            buttonsGroup.setVisibility(View.VISIBLE);
            restartCountdown();
            if (panelListener != null) {
                listener = panelListener;
            }
        }
        if (listenTouch) {
            panel.setOnTouchListener(touchListener);
        } else {
            panel.setOnTouchListener(null);
        }
        if (!TextUtils.isEmpty(messageTitle)) {
            messageView.setText(messageTitle);
        }
        titleView.setText(messageText);
        titleView.setTextColor(titleTextColor);
        container.addView(panel);
        // The height is known only after layout. The listener removes itself so it runs once, then
        // places the panel its own height above the top and animates translationY to 0 over 300
        // ms. setListener(null) drops any end listener left by a hide animation, so the slide-in
        // does not trigger resetPanel.
        panel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                panelHeight = bottom - top;
                panel.removeOnLayoutChangeListener(this);
                panel.setY(-panelHeight);
                panel.setVisibility(View.VISIBLE);
                panel.animate().translationY(0).setListener(null).setDuration(ANIMATION_DURATION).start();
            }
        });
    }

    public void showPanel(
            int type,
            String messageTitle,
            String messageText,
            int dismissCode,
            PanelListener listener
    ) {
        // Touch handling is on by default.
        showPanelWithTouch(type, messageTitle, messageText, dismissCode, true, listener);
    }

    public void showPanelWithTouch(
            int type,
            String messageTitle,
            String messageText,
            int dismissCode,
            boolean listenTouch,
            PanelListener listener
    ) {
        // Uses the resource title color.
        showPanelInternal(
                type,
                messageTitle,
                messageText,
                getColor(R.color.panel_title_color),
                dismissCode,
                listenTouch,
                listener
        );
    }

    public void showMessage(String message, int dismissCode) {
        // TYPE_CLOSE has the same value as MODE_CLOSE_BUTTON (1), so this shows a close-button
        // panel with the default heading and no listener.
        showPanel(
                TYPE_CLOSE,
                getString(R.string.default_message),
                message,
                dismissCode,
                null);
    }

    public void showMessageWithIdentity(String message, String identity) {
        showMessage(message, 2);
        // Identity is set after showMessage because the show resets it to null. Code 2 matches the
        // hidePanel(2) call in the identity-clear handler.
        this.identity = identity;
    }

    public void hidePanel(int dismissCode) {
        // Example: a panel shown with code 5 is hidden by hidePanel(5) or hidePanel(0), and
        // hidePanel(3) leaves it up.
        if (dismissCode == DISMISS_NONE || dismissCode == this.dismissCode) {
            panel.animate()
                    .translationY(-panelHeight)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            resetPanel();
                        }
                    })
                    .setDuration(ANIMATION_DURATION)
                    .start();
        }
    }

    @Override
    public void init() {
        // Share forward request
        disposables.add(ActionBus.observeSingleAction(
                FileUploadAction.class,
                new String[]{"FileUploadLogic.action_file_share_request"}).subscribe(ActionBus.wrapConsumer(new Consumer<FileUploadAction<ComponentParams>>() {
            @Override
            public void accept(FileUploadAction<ComponentParams> action) throws Exception {
                // Ignore requests arriving within 500 ms of the previous one
                if (SystemClock.elapsedRealtime() - lastShareTime < 500) {
                    return;
                }
                lastShareTime = SystemClock.elapsedRealtime();
                XlogManager.debug("MARK_SHARE", "2. NotifyActivity show notification title: " + action.getData().getName());
                // Mapping: sequence gives the mode, name the message heading, text the title,
                // index the title color, step the dismiss code, enabled the touch flag, and
                // callback the listener.
                showPanelInternal(action.getData().getSequence(), action.getData().getName(),
                        action.getData().getText(), action.getData().getIndex(),
                        action.getData().getStep(), action.getData().isEnabled(), action.getData().getCallback());
            }
        })));
        disposables.add(ActionBus.observeSingleAction(
                DeviceAction.class,
                new String[]{"DeviceLogic.action_new_response"}).subscribe(new Consumer<DeviceAction>() {
            @Override
            public void accept(DeviceAction action) throws Exception {
                // The action's extra is cast to String and becomes the identity the panel can
                // later be cleared by.
                showMessageWithIdentity(action.getDesc(), (String) action.getExtra());
            }
        }));
        disposables.add(ActionBus.observeSingleAction(
                NotificationLogic.class,
                new String[]{"NotificationLogic.action_clear_notification_inside",
                        "NotificationLogic.action_clear_notification_outside",
                        "NotificationLogic.action_clear_notification_with_identity"}).subscribe(new Consumer<NotificationLogic>() {
            @Override
            public void accept(NotificationLogic action) throws Exception {
                switch (action.getName()) {
                    case "NotificationLogic.action_clear_notification_inside": {
                        // Hides under hidePanel's matching rules, using the action's code.
                        hidePanel(action.getCode());
                    }
                    break;
                    case "NotificationLogic.action_clear_notification_outside": {
                        // Passes the action's code to the notification service's showNotification.
                        ServiceLocator.notifications().showNotification(action.getCode());
                    }
                    break;

                    case "NotificationLogic.action_clear_notification_with_identity": {
                        String identity = action.getDesc();
                        // Hides only when a non-empty identity is set and equals the action's
                        // description, using the code 2 that showMessageWithIdentity panels carry.
                        if (!TextUtils.isEmpty(NotifyActivity.this.identity) && NotifyActivity.this.identity.equals(identity)) {
                            hidePanel(2);
                        }
                    }
                }
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the window. The container, then
        // the panel, then the detector must exist before init subscribes, because an event can
        // show a touch-enabled panel at once.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        DeviceUtils.setCustomDensity(this);
        setupContainer();
        initPanel();
        setupGestureDetector();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from clicking a button of a destroyed activity; the
        // bus subscriptions are then released.
        countDownTimer.cancel();
        dispose();
    }

    @Override
    protected void onResume() {
        DeviceUtils.setCustomDensity(this);
        super.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates into the container rather than the window content, so the panel added later
        // stays above the layout.
        LayoutInflater.from(this).inflate(layoutResID, container, true);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Each launch also passes the intent to the notification service's handleClick.
        ServiceLocator.notifications().handleClick(intent);
    }
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ServiceLocator.notifications().handleClick(intent);
    }

    @Override
    public void setContentView(View view) {
        container.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        container.addView(view, params);
    }
}
