/*
 * Hosts a remote mouse-controller screen. It posts a start request on an event bus, shows a
 * loading animation while the connect-mode manager connects, and reacts to bus replies: success,
 * deny, failure, out of range and server exit. Each reply hides the loading state, and failure,
 * out of range and exit also close the screen with a result. One of three controller fragments,
 * chosen by an integer pattern, fills the container. The pattern comes from the launching intent,
 * a saved instance state or a picker result, and fragmentTag is kept in step with whichever
 * fragment is current. Every exit goes through finish, which resets the connect mode, posts a stop
 * request unless the server already closed, and releases the popup.
 */
package com.renvivex.swstclient.module.controller.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.api.connectmode.IConnectModeManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.KeyboardInput;
import com.renvivex.swstclient.module.controller.fragment.ButtonPadFragment;
import com.renvivex.swstclient.module.controller.fragment.GyroControllerFragment;
import com.renvivex.swstclient.module.controller.fragment.MouseButtonFragment;
import com.renvivex.swstclient.module.controller.logic.MouseControllerLogic;
import com.renvivex.swstclient.module.controller.view.ControllerMenuPopupWindow;
import callback.ConnectCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import com.renvivex.infocus.client.R;
import app.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * The Mouse Controller
 */
@Route(path = "/controller/ControllerActivity")
public class ControllerActivity extends ConnectedActivity
        implements View.OnClickListener, ConnectCallback {
    /**
     * Connect-mode manager from the service locator. startLoading connects it and stopLoading
     * disconnects it, its isReady state decides whether the loading animation runs, and both
     * finish and onDestroy reset it.
     */
    private IConnectModeManager connectModeManager = ServiceLocator.connectMode();

    /**
     * Created with the activity and disposed in onDestroy.
     */
    private final MouseControllerLogic controllerLogic = new MouseControllerLogic();

    /**
     * The Request code to start pattern picker
     */
    public static final int REQUEST_CODE_PATTERN = 1;

    /**
     * The constant for mode.
     */
    public static final String KEY_MODE = "key_mode";
    /**
     * The constant for pattern.
     */
    public static final String KEY_PATTERN = "key_pattern";
    /**
     * Fragment-manager tags, one per pattern. findFragment and createFragment map a pattern to the
     * same tag, so a fragment added under a tag can be found again after recreation or a pattern
     * switch.
     */
    private static final String TOUCH_FRAGMENT_TAG = "touch_fragment";
    private static final String BODY_SENSE_FRAGMENT_TAG = "body_sense_fragment";
    private static final String KEY_FRAGMENT_TAG = "key_fragment";

    /**
     * Selected pattern index (MODE_TOUCHPAD 0, MODE_MOTION 1, MODE_KEY 2 in
     * ControllerPatternActivity). It is seeded from the intent, replaced by the saved value when a
     * saved fragment is found, saved in onSaveInstanceState and sent back in every result.
     */
    private int currentPattern;
    /**
     * Background drawable of the loading image, set only when startLoading runs while the manager
     * is not ready. It may stay null, hence the null checks before stop.
     */
    private AnimationDrawable loadingAnimation;
    private Fragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Tag of currentFragment, written as a side effect of findFragment and createFragment. One of
     * them must run just before addOrShowFragmentWithTag so the tag matches the fragment being
     * shown.
     */
    private String fragmentTag;

    private ControllerMenuPopupWindow patternPopup;
    private List<String> patternNames;
    /**
     * Set when the server denies or exits, so finish does not post a stop request for a session
     * the server side has already ended.
     */
    private boolean serverClosed;
    /**
     * Assigned in startLoading and dereferenced by stopLoading when the manager is not ready, so
     * startLoading must have run first, which onCreate arranges.
     */
    private ImageView loadingImage;
    /**
     * Elapsed-realtime timestamp taken when a start request is observed on the bus.
     */
    private long startTime;

    /**
     * Picks and shows the fragment. With a saved state it looks up the fragment for the saved
     * pattern by tag and, if found, adopts that pattern; otherwise it creates a new fragment for
     * the intent's pattern. Example: saved pattern 2 with a ButtonPadFragment already under the
     * key tag reuses that fragment and sets currentPattern to 2. A bundle without the key reads as
     * 0, which looks under the touchpad tag.
     */
    private void restoreFragment(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        int savedPattern = -1;
        if (savedInstanceState != null) {
            savedPattern = savedInstanceState.getInt(KEY_PATTERN);
            currentFragment = findFragment(savedPattern);
        }
        // Null either because there was no saved state or because nothing sits under the saved
        // tag; createFragment also sets fragmentTag.
        if (currentFragment == null) {
            currentFragment = createFragment(currentPattern);
        } else {
            currentPattern = savedPattern;
        }
        FragmentUtils.addOrShowFragmentWithTag(R.id.controller_fragment_container, fragmentManager,
                currentFragment, fragmentTag);
    }

    private void initPatternPopup() {
        patternPopup = new ControllerMenuPopupWindow(this, patternNames);
    }

    /**
     * All three title buttons route to onClick, and the input field gets the KeyboardInput hookup
     * used by the keyboard button.
     */
    private void initViews() {
        ImageView backButton = findViewById(R.id.controller_back);
        ImageView inputButton = findViewById(R.id.controller_keyboard);
        ImageView patternButton = findViewById(R.id.controller_more);

        backButton.setOnClickListener(this);
        inputButton.setOnClickListener(this);
        patternButton.setOnClickListener(this);

        KeyboardInput.attach((EditText) findViewById(R.id.controller_input));

        // On Chrome OS the pattern button is removed from the layout, so the pattern popup cannot
        // be opened from it.
        if (DeviceUtils.isChromeOs(this)) {
            patternButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.controller_title_bar);
    }

    /**
     * Subscribes to each reply on the bus, keyed by action name. Every handler except the start
     * one ends in stopLoading, which ends the loading state and disconnects the manager.
     */
    @Override
    public void init() {
        super.init();
        // Each subscription is added to disposables so it ends with the activity rather than
        // outliving it.
        Disposable actionStartDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_start_request"}).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
                        // Records when a start request is seen; sendStartRequest in this activity
                        // posts this same action name.
                        startTime = SystemClock.elapsedRealtime();

                    }
                });
        disposables.add(actionStartDisposable);
        Disposable actionSuccessDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_control_success"}).subscribe(action -> {
            onControlSuccess(action);
        });
        disposables.add(actionSuccessDisposable);
        Disposable actionDenyDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_server_deny"}).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
                        // A deny ends the session from the server side, so finish must skip the
                        // stop request. This handler does not close the activity itself and hands
                        // control to startMode instead.
                        serverClosed = true;
                        stopLoading();
                        connectModeManager.startMode(ControllerActivity.this, false);

                    }
                });
        disposables.add(actionDenyDisposable);
        Disposable actionControlFailedDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_control_failed"}).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
                        stopLoading();
                        FridayReportUtil.reportEvent("client_remote_control_failure");

                        // The dialog shows the failure text carried in the action, and the
                        // activity closes only from the dialog's callback.
                        ServiceLocator.view().showMessageDialog(ControllerActivity.this, action.getDesc(), new Runnable() {
                                    @Override
                                    public void run() {
                                        returnResult();
                                    }
                                }
                        );
                    }
                });
        disposables.add(actionControlFailedDisposable);
        Disposable actionControlOutOfRangeDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_control_out_of_range"}).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
                        stopLoading();
                        // The result is returned from the toast's callback rather than at once.
                        ServiceLocator.view().showToast(ControllerActivity.this,
                                R.string.control_out_of_range, new Runnable() {
                            @Override
                            public void run() {
                                returnResult();
                            }
                        });
                        FridayReportUtil.reportEvent("client_remote_control_failure");
                    }
                });
        disposables.add(actionControlOutOfRangeDisposable);
        Disposable actionServerExitDisposable = ActionBus.observeSingleAction(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic.class,
                new String[]{"MouseControllerLogic.action_server_exit"}).subscribe(new Consumer<com.renvivex.swstclient.module.base.component.action.MouseControllerLogic>() {
                    @Override
                    public void accept(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
                        serverClosed = true;
                        stopLoading();
                        // Exit code 2 shows the server-exit toast first and closes from its
                        // callback; any other code closes at once. Both paths leave serverClosed
                        // set, so finish posts no stop request.
                        if (action.getCode() == 2) {
                            ServiceLocator.view().showToast(ControllerActivity.this,
                                    R.string.controller_server_exit,
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            returnResult();
                                        }
                                    });
                        } else {
                            returnResult();
                        }
                    }
                });
        disposables.add(actionServerExitDisposable);
    }

    @Override
    protected boolean shouldHandleBack() {
        return true;
    }

    @Override
    protected void handleBackKey() {
        // Back first closes an open pattern popup. Only a back press with no popup open closes the
        // activity and reports the event.
        if (patternPopup.isShowing()) {
            patternPopup.dismiss();
        } else {
            returnResult();
            FridayReportUtil.reportEvent("client_remote_back");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#finish()
     */
    @Override
    public void finish() {
        // Runs on every exit path, including returnResult. It tells the controller logic to stop
        // unless serverClosed says the server already ended the session, and it stops any loading
        // animation still running while the manager is not ready. patternPopup must exist, which
        // holds once onCreate has run.
        resetConnectMode();

        if (!serverClosed) {
            ActionBus.getInstance().postEvent(new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_stop_request"));
        }
        patternPopup.release();
        if (!connectModeManager.isReady()) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
        }
        DeviceUtils.resetInputMethodManager();

        super.finish();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*
         * 选择结果返回
         */
        if (requestCode == REQUEST_CODE_PATTERN && data != null) {
            // Only picker results with data are handled. The picker returns the gallery position
            // under KEY_PATTERN, and a missing extra reads as -1.
            int selected = data.getIntExtra(KEY_PATTERN, -1);

            // Re-picking the current pattern keeps the fragment as it is.
            if (selected == currentPattern) {
                return;
            }
            // Example: switching from 0 to 1 stores 1 in the app config and removes the touchpad
            // fragment. It then looks under the body-sense tag and creates a
            // GyroControllerFragment only if none is found there. A -1 result falls to
            // findFragment's default branch and gets a new gyro fragment.
            currentPattern = selected;
            ServiceLocator.app().getConfig().setPattern(currentPattern);
            FragmentUtils.removeFragment(fragmentManager, currentFragment);
            currentFragment = findFragment(currentPattern);
            if (currentFragment == null) {
                currentFragment = createFragment(currentPattern);
            }
            FragmentUtils.addOrShowFragmentWithTag(R.id.controller_fragment_container, fragmentManager,
                    currentFragment, fragmentTag);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The keyboard button focuses the input field before toggling the soft keyboard, so typed
        // text goes to the field KeyboardInput is attached to.
        int viewId = v.getId();
        if (viewId == R.id.controller_back) {
            returnResult();
            FridayReportUtil.reportEvent("client_remote_back");
        } else if (viewId == R.id.controller_keyboard) {
            findViewById(R.id.controller_input).requestFocus();
            DeviceUtils.toggleSoftInput();
        } else if (viewId == R.id.controller_more) {
            togglePatternPopup(v);
            FridayReportUtil.reportEvent("client_remote_more");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. currentPattern must be read before restoreFragment uses it, and the
        // popup needs patternNames loaded first. sendStartRequest comes last with the intent's
        // mode, which defaults to 1.
        super.onCreate(savedInstanceState);
        FridayReportUtil.reportFirstUseFunction("remote");
        setContentView(R.layout.activity_controller);
        currentPattern = getIntent().getIntExtra(KEY_PATTERN, 0);
        initViews();
        loadPatternNames();
        initPatternPopup();

        restoreFragment(savedInstanceState);
        sendStartRequest(getIntent().getIntExtra(KEY_MODE, 1));
    }


    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        // Resets the connect mode again, as finish does, and disposes the controller logic created
        // with the activity.
        super.onDestroy();
        connectModeManager.reset();
        controllerLogic.dispose();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so restoreFragment can find the matching fragment by tag after recreation.
        outState.putInt(KEY_PATTERN, currentPattern);
        super.onSaveInstanceState(outState);
    }

    /**
     * Success only ends the loading state; the controller stays open.
     */
    private void onControlSuccess(com.renvivex.swstclient.module.base.component.action.MouseControllerLogic action) throws Exception {
        stopLoading();

    }

    /**
     * Returns RESULT_OK with the current pattern and finishes. It is used by back, the failure and
     * exit handlers and both connect callbacks.
     */
    private void returnResult() {
        Intent result = new Intent();
        result.putExtra(KEY_PATTERN, currentPattern);
        setResult(RESULT_OK, result);
        finish();
    }

    private void resetConnectMode() {
        connectModeManager.reset();
    }

    /**
     * The mode travels as the action's code. Loading starts and the manager connects before the
     * request is posted.
     */
    private void sendStartRequest(int mode) {
        startLoading();
        BaseAction action = new com.renvivex.swstclient.module.base.component.action.MouseControllerLogic<>("MouseControllerLogic.action_start_request");
        action.setCode(mode);
        ActionBus.getInstance().postEvent(action);
    }

    /**
     * A ready manager hides the loading image outright. Otherwise the image's background is cast
     * to AnimationDrawable and started, so the layout must give it an animation-drawable
     * background.
     */
    private void startLoading() {
        loadingImage = findViewById(R.id.controller_loading);

        if (connectModeManager.isReady()) {
            loadingImage.setVisibility(View.GONE);
        } else {
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
            loadingAnimation.start();
        }
        connectModeManager.connect(this, false);
    }

    /**
     * Both connect callbacks close the controller with the current pattern; only a cancel is
     * reported.
     */
    @Override
    public void onRequestCanceled() {
        returnResult();
        FridayReportUtil.reportEvent("client_remote_cancel_request");

    }

    @Override
    public void onRequestRefused() {
        returnResult();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity as the manager's ConnectCallback on each start, so
        // onRequestCanceled and onRequestRefused reach it.
        connectModeManager.setListener(this);

    }

    /**
     * The animation is stopped and the image hidden only when the manager is not ready. The
     * manager is disconnected in every case.
     */
    private void stopLoading() {
        if (!connectModeManager.isReady()) {
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingImage.setVisibility(View.GONE);
        }

        connectModeManager.disconnect(this);
    }

    /**
     * Maps a pattern to a new fragment and sets fragmentTag to match. 0 gives the
     * MouseButtonFragment under the touchpad tag and 2 the ButtonPadFragment. 1, or any other
     * value, gives the GyroControllerFragment under the body-sense tag.
     */
    private Fragment createFragment(int pattern) {
        switch (pattern) {
            case ControllerPatternActivity.MODE_MOTION:
                fragmentTag = BODY_SENSE_FRAGMENT_TAG;
                return GyroControllerFragment.newInstance();
            case ControllerPatternActivity.MODE_KEY:
                fragmentTag = KEY_FRAGMENT_TAG;
                return ButtonPadFragment.newInstance();
            case ControllerPatternActivity.MODE_TOUCHPAD:
                fragmentTag = TOUCH_FRAGMENT_TAG;
                return MouseButtonFragment.newInstance();
            default:
                fragmentTag = BODY_SENSE_FRAGMENT_TAG;
                return GyroControllerFragment.newInstance();
        }
    }

    /**
     * Looks up an existing fragment by the pattern's tag, and may return null for the three known
     * patterns. Any other value skips the lookup and returns a new gyro fragment instead.
     */
    private Fragment findFragment(int pattern) {
        switch (pattern) {
            case ControllerPatternActivity.MODE_MOTION:
                fragmentTag = BODY_SENSE_FRAGMENT_TAG;
                break;
            case ControllerPatternActivity.MODE_KEY:
                fragmentTag = KEY_FRAGMENT_TAG;
                break;
            case ControllerPatternActivity.MODE_TOUCHPAD:
                fragmentTag = TOUCH_FRAGMENT_TAG;
                break;
            default:
                // Unknown patterns get a fresh motion fragment instead of a lookup
                fragmentTag = BODY_SENSE_FRAGMENT_TAG;
                return GyroControllerFragment.newInstance();
        }
        return fragmentManager.findFragmentByTag(fragmentTag);
    }

    /**
     * Opens the popup at the anchor with currentPattern passed in; a second tap while it is
     * showing dismisses it.
     */
    private void togglePatternPopup(View anchor) {
        if (patternPopup.isShowing()) {
            patternPopup.dismiss();
        } else {
            patternPopup.showAt(anchor, currentPattern);
        }
    }

    private void loadPatternNames() {
        // Copied into a list because ControllerMenuPopupWindow takes a List.
        patternNames = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.controller_pattern_names);
        for (String item : names) {
            patternNames.add(item);
        }
    }
}
