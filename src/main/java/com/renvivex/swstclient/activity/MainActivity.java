/*
 * Runs the client's main screen, which switches between a connect fragment and a function-menu
 * fragment as a server connection starts and ends, and recolours the top bar to match. onCreate
 * registers five Component logics, finds the views, restores or creates the two fragments, then
 * starts the privacy and location permission flow and push messaging. Events from ActionBus are
 * subscribed in init and routed to private handlers: update hints, device checks, server grants,
 * media errors and the move-to-back request. Connection state lives in the ClientSettings
 * singleton. onConnected sets it and schedules the control panel through a main-looper Handler,
 * and the disconnect paths clear it, restore the connect screen, close every network channel and
 * release the wake lock. Teardown goes through releaseResources, which the released flag limits to
 * one full pass across finish and onDestroy.
 */
package com.renvivex.swstclient.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talretec.messagepushsdk.PushManager;
import com.renvivex.infocus.client.R;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.controller.SlideAnimationController;
import com.renvivex.swstclient.fragment.ConnectFragment;
import com.renvivex.swstclient.fragment.FunctionFragment;
import com.renvivex.swstclient.logic.ConnectServerLogic;
import com.renvivex.swstclient.logic.PinConnectLogic;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.helper.AudioListHelper;
import com.renvivex.swstclient.module.av.helper.VideoListHelper;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.Component;
import com.renvivex.swstclient.module.base.component.action.AvLogicAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.action.UpdateLogic;
import com.renvivex.swstclient.module.base.model.MemoryCache;
import com.renvivex.swstclient.module.base.util.AppVersionUtil;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FragmentUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.device.logic.DeviceLogic;
import com.renvivex.swstclient.module.document.helper.DocumentHelper;
import com.renvivex.swstclient.module.document.logic.FileUploadLogic;
import com.renvivex.swstclient.module.photo.util.AlbumUtil;
import com.renvivex.swstclient.module.screen.logic.ScreenProjectionLogic;
import com.renvivex.swstclient.module.settings.UserExperienceUtil;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;
import com.renvivex.swstclient.util.DialogHelper;
import com.renvivex.swstclient.util.LogFileDialog;
import com.renvivex.swstclient.util.PushManagerClient;
import com.renvivex.swstclient.view.BadgeView;
import com.renvivex.swstclient.view.granted.GrantedPopup;

import appcore.AppConfig;
import io.reactivex.disposables.Disposable;
import navigation.DeviceListLauncher;
import com.talretec.messagepushsdk.interceptor.FlavorInterceptor;
import com.talretec.messagepushsdk.interceptor.PlatformInterceptor;
import io.reactivex.functions.Consumer;
import app.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the connect fragment's connect listener and as its slide-animation listener, so both
 * fragment callbacks come back to this activity.
 */
public class MainActivity extends TitleBarActivity implements View.OnClickListener,
        ConnectFragment.ConnectListener, SlideAnimationController.SlideStateListener {

    /**
     * Bundle keys under which onSaveInstanceState stores the two fragment tags, which
     * restoreFragments then reads.
     */
    private static String connectFragmentKey = "connect_fragment";
    private static String menuFragmentKey = "menu_fragment";
    /**
     * Marker searched for in scanned QR text; the pin code is everything after its last
     * occurrence.
     */
    private static String pinCodeParam = "?pinCode=";
    /**
     * Delay between onConnected and the uiHandler message that reveals the control panel.
     */
    private static final long UI_DELAY_MS = 500;
    /**
     * Message codes handled by uiHandler; MSG_SHOW_CONTROLS is removed again in
     * onDisconnectAction.
     */
    private static final int MSG_SHOW_CONTROLS = 291;
    private static final int MSG_PIN_CODE = 308;
    private static final int PIN_DELAY_MS = 200;
    /**
     * Request code for the QR scanner activity, and also for the location and storage permission
     * request, whose results are only logged.
     */
    private static final int REQUEST_SCAN = 1;
    /**
     * Result code the scanner must return for a pin to be read, and also the request code for the
     * camera permission, whose grant launches the scanner.
     */
    private static final int RESULT_SCAN = 2;
    /**
     * Values stored as the control image's tag; onKeyDown compares the tag with TAG_HIDE to choose
     * what Back does.
     */
    private static final String TAG_HIDE = "hide";
    private static final String TAG_SHOW = "show";
    /**
     * Static, so the flag outlives a recreated activity; onResume uses it to put the device dot
     * back on the new badge view.
     */
    private static boolean deviceBadgeHidden;
    private ImageView controlImageView;
    private BadgeView settingsBadge, deviceBadge;
    private ImageView topBarRightIcon;
    private ConnectFragment connectFragment;
    private FunctionFragment menuFragment;
    private FragmentManager fragmentManager;
    private GrantedPopup grantedPopup;
    private PowerManager.WakeLock wakeLock;
    private TextView titleTextView;
    /**
     * elapsedRealtime when the connection began; 0 means there is no duration left to report.
     */
    private long connectStartTime;
    private FlavorInterceptor flavorInterceptor;
    private PushManager pushManager;
    private LogFileDialog loggerHelper;
    /**
     * Bound to the main looper, so both messages touch views on the UI thread even when posted
     * from elsewhere.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_CONTROLS:
                    controlImageView.setVisibility(View.VISIBLE);
                    showControlPanel();
                    break;
                case MSG_PIN_CODE:
                    // msg.obj carries the pin string that onActivityResult extracted from the
                    // scan.
                    connectFragment.setPinCode((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * One Component per class, keyed by fully qualified class name, so registering the same class
     * twice is a no-op.
     */
    private HashMap<String, Component> components = new HashMap<>();
    /**
     * Tags read back from the saved Bundle and used to find the existing fragments after the
     * activity is recreated.
     */
    private String connectFragmentTag;
    private String menuFragmentTag;
    /**
     * True while the connect fragment is on screen; it picks the icon set in updateFragmentIcons
     * and gates the top-right icon in onConnectStateChange.
     */
    private boolean connectFragmentShown = false;
    /**
     * Cleared only for an instance that is not the task root, so that instance's finish skips
     * disconnecting the shared connection.
     */
    private boolean releaseOnFinish = true;
    private boolean released = false;
    /**
     * Lets showMediaPlayError open its dialog only between onResume and onStop.
     */
    private boolean resumed;
    /**
     * Limits the location-mode dialog to once per activity instance, although
     * showLocationModeDialog runs on every onStart.
     */
    private boolean locationModeDialogShown = false;

    /**
     * Shows both fragments in activity_content, marks the connect screen as visible, then records
     * the tags. The tags are read after the show calls because a fragment's tag is assigned when a
     * transaction adds it. A null fragment, left that way when restoreFragments cannot find one,
     * keeps its old tag.
     */
    private void attachFragments() {
        FragmentUtils.showFragment(R.id.activity_content, fragmentManager, menuFragment);
        FragmentUtils.showFragment(R.id.activity_content, fragmentManager, connectFragment);
        connectFragmentShown = true;
        // Must follow the flag assignment, because the icon set and title colour are chosen from
        // connectFragmentShown.
        updateFragmentIcons();
        if (menuFragment != null) {
            menuFragmentTag = menuFragment.getTag();
        }
        if (connectFragment != null) {
            connectFragmentTag = connectFragment.getTag();
        }
    }

    /**
     * Non-cancelable, so the user has to pick a button. Both buttons go through
     * saveLocationNotice, which marks the notice as shown so that handlePermission never opens it
     * again.
     */
    private void showLocationNoticeDialog() {
        new CustomDialog.Builder(this)
                .setTitle(R.string.location_notice_title)
                .setCustomView(R.layout.location_notice_layout)
                .setCancelable(false)
                .setNegativeButton(R.string.location_notice_no, (dialog, which) -> {
                    saveLocationNotice(false);
                }).setPositiveButtonWithColor(getString(R.string.common_turn_on), getResources().getColor(R.color.text_color_main), (dialog, which) -> {
                    saveLocationNotice(true);
                }).create().show();
    }

    /**
     * With the privacy policy already accepted, it shows the user-experience dialog and requests
     * permissions when that dialog ends. Otherwise it shows the privacy dialog, where the first
     * callback finishes the activity and the second continues to handlePermission.
     */
    private void checkLocationSettings() {
        if (UserExperienceUtil.isPrivacyPolicyAccepted()) {
            UserExperienceUtil.showUepDialog(this, dialog -> {
                handlePermission();
            });
        } else {
            UserExperienceUtil.showPrivacyPolicyDialog(this, (dialog, which) -> {
                finish();
            }, (dialog) -> {
                handlePermission();
            });
        }
    }

    /**
     * Fades the title text, both badge icons and the control image together from one colour
     * resource to another. It returns early when the title already shows the target colour, so a
     * repeated call for the same screen does not replay the fade. The listener is optional, and
     * only updateFragmentIcons passes one.
     */
    private void animateTextColor(int colorStart, int colorEnd, AnimatorListenerAdapter listener) {
        if (titleTextView.getCurrentTextColor() == getResources().getColor(colorEnd)) {
            XlogManager.debug(tag, "Already in target color, just return.");
            return;
        }
        // ArgbEvaluator blends the alpha, red, green and blue channels separately, and each frame
        // yields one packed ARGB Integer.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(colorStart), getResources().getColor(colorEnd));
        animator.setDuration(getResources().getInteger(R.integer.transition_animation_duration));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            titleTextView.setTextColor(value);
            settingsBadge.setIconColorFilter(value);
            deviceBadge.setIconColorFilter(value);
            controlImageView.setColorFilter(value);
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Registers the same five logic classes that removeLogics later disposes; registerLogic skips
     * any class that is already present.
     */
    private void initComponents() {
        registerLogic(ScreenProjectionLogic.class);
        registerLogic(FileUploadLogic.class);
        registerLogic(DeviceLogic.class);
        registerLogic(ConnectServerLogic.class);
        registerLogic(PinConnectLogic.class);
    }

    /**
     * Returns true only when the camera is already granted. On Android M and later it asks with
     * code RESULT_SCAN, and the scanner is then started from onRequestPermissionsResult; on older
     * versions it only shows a toast. Both of those paths return false, so onClick does not launch
     * the scanner right away.
     */
    private boolean checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (VERSION.SDK_INT >= VERSION_CODES.M) {
            requestPermissions(new String[] {Manifest.permission.CAMERA}, RESULT_SCAN);
        } else {
            ToastUtil.showMessage(this, getResources().getString(R.string.camera_permission_tips),
                    Toast.LENGTH_SHORT);
        }
        return false;
    }

    /**
     * Runs on every onStart. On Android 8 and later, while location is off and the dialog has not
     * been shown yet, it offers the system location settings. If location is on, the flag stays
     * false, so a later onStart checks again. The else branch is reached below Android 8 or once
     * the dialog has been shown.
     */
    private void showLocationModeDialog() {
        if (DeviceUtils.isAboveAndroid8() && !locationModeDialogShown) {
            boolean isLocationModeOn = DeviceUtils.isLocationEnabled();
            XlogManager.debug(tag, "checkLocationModeDialog:" + isLocationModeOn);
            if (!isLocationModeOn) {
                new CustomDialog.Builder(this).setTitle(R.string.location_mode_title)
                        .setMessage(R.string.location_mode_msg).setCancelable(true)
                        .setNegativeButton(R.string.cancel, MainActivity::ignoreDialogClick)
                        .setPositiveButton(
                                R.string.location_mode_open, this::openLocationSettings)
                        .create().show();
                locationModeDialogShown = true;
            }
        } else {
            XlogManager.debug(tag, "Already show location mode dialog.");
        }
    }

    /**
     * Builds the permission list: fine location only on Android 8 and later when turnOnLocation is
     * true, and storage write only below Android Q. It then requests just the ones still missing.
     * For example, on Android 9 with turnOnLocation false the list is [WRITE_EXTERNAL_STORAGE],
     * and nothing is requested if that is already granted. On Android 10 with false the list is
     * empty.
     */
    private void requestLocationPermissions(boolean turnOnLocation) {
        XlogManager.debug(tag, "checkLocationPermission " + turnOnLocation);
        List<String> permissions = new ArrayList<>();
        if (DeviceUtils.isAboveAndroid8() && turnOnLocation) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (VERSION.SDK_INT < VERSION_CODES.Q) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        List<String> unGranted = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                unGranted.add(permission);
            }
        }
        if (!unGranted.isEmpty()) {
            String[] arr = unGranted.toArray(new String[0]);
            XlogManager.debug(tag, "checkLocationPermission unGranted:" + Arrays.toString(arr));
            // Uses REQUEST_SCAN as the request code, so onRequestPermissionsResult only logs
            // whether the first result was granted.
            ActivityCompat.requestPermissions(this, arr, REQUEST_SCAN);
        }
    }

    /**
     * Called from onStop while connected. It dismisses the popup only when the app is still in the
     * foreground but this activity is no longer on top, that is, when another screen covers it.
     */
    private void dismissGrantedPopup() {
        if (grantedPopup != null && DeviceUtils.isAppInForeground(this)
                && !DeviceUtils.isActivityOnTop(MainActivity.this,
                MainActivity.class.getName())
        ) {
            grantedPopup.dismiss();
        }
    }

    /**
     * Used as the dialog action in showMediaPlayError; it posts the AV exit action on ActionBus
     * when run.
     */
    private Runnable createMediaErrorAction() {
        return new Runnable() {
            @Override
            public void run() {
                ActionBus.getInstance().postEvent(
                        new AvLogicAction("AVLogic.action_av_exit"));
            }
        };
    }

    /**
     * Requests with the chosen value first, then stores both preferences that handlePermission
     * reads on later launches.
     */
    private void saveLocationNotice(boolean turnOn) {
        requestLocationPermissions(turnOn);
        PreferenceUtil.putBoolean("location_notice_show", true);
        PreferenceUtil.putBoolean("location_notice_turn_on", turnOn);
    }

    /**
     * Shows the location notice only on Android 8 and later, when fine location is not granted and
     * the notice was never shown. Otherwise it requests permissions using the stored turn-on
     * choice. Example: on a first run on Android 11 with nothing granted, the notice appears.
     * After the user picks "no", show=true and turn_on=false are stored, so the next launch goes
     * to requestLocationPermissions(false), which requests nothing on Android Q and later.
     */
    private void handlePermission() {
        boolean granted = ContextCompat.checkSelfPermission(this, Manifest
                .permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isNoticeShow = PreferenceUtil.getBoolean(
                "location_notice_show");
        XlogManager.debug(tag, "handlePermission granted:" + granted
                + " isNoticeShow:" + isNoticeShow);
        if (!DeviceUtils.isAboveAndroid8() || granted || isNoticeShow) {
            requestLocationPermissions(PreferenceUtil.getBoolean(
                    "location_notice_turn_on"));
        } else {
            showLocationNoticeDialog();
        }
    }

    /**
     * Switches from the connect screen to the menu. It hides the connect fragment, updates icons
     * and colours for the menu state, shows the menu with the fragment animators, and sets the
     * control tag to TAG_SHOW. Where QR scanning is supported, the scan icon is hidden.
     */
    private void showControlPanel() {
        if (ClientSettings.getInstance().isScanQrSupported()) {
            topBarRightIcon.setVisibility(View.INVISIBLE);
        }
        FragmentUtils.hideFragment(fragmentManager, connectFragment);
        connectFragmentShown = false;
        updateFragmentIcons();
        FragmentUtils.showFragment(R.id.activity_content, fragmentManager, menuFragment,
                R.animator.framgment_show, R.animator.framgment_hide);
        markControlShown();
    }

    /**
     * With saved state, it finds both fragments by their saved tags and sets the connect
     * fragment's two listeners again. Without saved state, it creates both fragments, marks the
     * client disconnected and closes every network channel before the first attach. Either way it
     * calls attachFragments, then picks the visible screen from the connected flag.
     */
    private void restoreFragments(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        if (savedInstanceState != null) {
            connectFragmentTag = savedInstanceState.getString(connectFragmentKey);
            menuFragmentTag = savedInstanceState.getString(menuFragmentKey);
            Fragment f = fragmentManager.findFragmentByTag(connectFragmentTag);
            if (f instanceof ConnectFragment) {
                connectFragment = (ConnectFragment) f;
                connectFragment.setConnectListener(this);
                connectFragment.setAnimationListener(this);
            } else {
                XlogManager.error(tag, "cannot find connectFragment on savedInstanceState: "
                        + connectFragmentTag);
            }

            f = fragmentManager.findFragmentByTag(menuFragmentTag);
            if (f instanceof FunctionFragment) {
                menuFragment = (FunctionFragment) f;
            } else {
                XlogManager.error(tag, "cannot find menuFragment on savedInstanceState: "
                        + menuFragmentTag);
            }
        } else {
            connectFragment = ConnectFragment.newInstance();
            connectFragment.setConnectListener(this);
            connectFragment.setAnimationListener(this);
            ClientSettings.getInstance().setConnected(false);
            XlogManager.debug(tag, "ConnectFragment newInstance");
            releaseSocket();
            menuFragment = FunctionFragment.newInstance();
        }
        attachFragments();
        // A recreated activity that is still connected goes straight to the menu state without the
        // show animation. It repeats what showControlPanel does and also marks the functions as
        // shown.
        if (savedInstanceState != null && ClientSettings.getInstance().isConnected()) {
            controlImageView.setVisibility(View.VISIBLE);
            markControlShown();
            FragmentUtils.hideFragment(fragmentManager, connectFragment);
            connectFragmentShown = false;
            updateFragmentIcons();
            if (ClientSettings.getInstance().isScanQrSupported()) {
                topBarRightIcon.setVisibility(View.INVISIBLE);
            }
            menuFragment.setFunctionsShown(true);
        } else {
            // Fresh starts and disconnected recreations keep only the connect screen visible.
            FragmentUtils.hideFragment(fragmentManager, menuFragment);
            if (ClientSettings.getInstance().isScanQrSupported()) {
                topBarRightIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the push client with the config's debug flag and attaches two interceptors. The
     * flavor interceptor starts with an empty flavor and is kept in a field, so the
     * server-response handler in init can set the real flavor and show pending messages again.
     */
    private void initPushSdk() {
        AppConfig config = ServiceLocator.app().getConfig();
        pushManager = new PushManagerClient(this, config.isPushMessageDebug());
        flavorInterceptor = new FlavorInterceptor("");
        pushManager.addInterceptor(new PlatformInterceptor("android"));
        pushManager.addInterceptor(flavorInterceptor);
        pushManager.showPendingMessages();
    }

    /**
     * Must run before setupFragments, because restoreFragments and updateFragmentIcons use these
     * views. The control image starts tagged TAG_HIDE. The top-right icon is wired only when QR
     * scanning is supported, and it starts visible only if Wi-Fi is on at this moment.
     */
    private void initViews() {
        controlImageView = findViewById(R.id.connect_control_imageView);
        controlImageView.setTag(TAG_HIDE);
        controlImageView.setOnClickListener(this);
        settingsBadge = findViewById(R.id.ic_settings);
        settingsBadge.setOnClickListener(this);
        titleTextView = findViewById(R.id.title_textView);
        deviceBadge = findViewById(R.id.device_imageView);
        deviceBadge.setOnClickListener(this);
        topBarRightIcon = findViewById(R.id.ic_top_bar_right);
        if (ClientSettings.getInstance().isScanQrSupported()) {
            topBarRightIcon.setOnClickListener(this);
            topBarRightIcon.setVisibility(DeviceUtils.isWifiEnabled()
                    ? View.VISIBLE : View.GONE);
        }
    }

    private void setupFragments(Bundle savedInstanceState) {
        restoreFragments(savedInstanceState);
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        DeviceUtils.openLocationSettings(this);
    }

    /**
     * Positive button of the update dialog: opens the app's store page and reports the choice.
     */
    private void onUpdatePositiveClick(View v) {
        XlogManager.debug("Fun-Update", "click update dialog positive button, navigate to play store");
        AppVersionUtil.openStorePage(MainActivity.this);
        FridayReportUtil.reportEventWithParam("client_version_update", "popup_selection", "UPDATE");
    }

    /**
     * Handles the three update actions subscribed in init. The show and dismiss hints toggle the
     * settings dot, which onClick then passes on to SettingsActivity. The dialog action expects a
     * PlayAppInfo as its extra.
     */
    private void handleUpdateAction(UpdateLogic action) throws Exception {
        String name = action.getName();
        if ("UpdateLogic.action_show_update_hint".equals(name)) {
            settingsBadge.showDot();
        } else if ("UpdateLogic.action_dismiss_update_hint".equals(name)) {
            settingsBadge.hideDot();
        } else if ("UpdateLogic.action_show_update_dialog".equals(name)) {
            DialogHelper.showUpdateDialog((PlayAppInfo) action.getExtra(), MainActivity.this, v -> MainActivity.this.onUpdatePositiveClick(v));
        } else {
            XlogManager.error(tag, "unhandled action: " + name);
        }
    }

    /**
     * Passes nonRoot false, which moves the task back only from the task's root activity; onCreate
     * makes sure any other instance finishes at once.
     */
    private void moveTaskToBackAction(com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic action) throws Exception {
        moveTaskToBack(false);
    }

    /**
     * Creates the logic through its accessible no-argument constructor. When reflection fails, the
     * error is logged and nothing is stored, so a later call for the same class tries again.
     */
    public void registerLogic(Class<? extends Component> clz) {
        String key = clz.getName();
        if (components.containsKey(key)) {
            return;
        }
        try {
            Component logic = clz.newInstance();
            components.put(key, logic);
        } catch (InstantiationException e) {
            XlogManager.error(tag, e.getMessage());
        } catch (IllegalAccessException e) {
            XlogManager.error(tag, e.getMessage());
        }
    }

    /**
     * May return null when restoreFragments could not find the menu fragment after recreation.
     */
    public FunctionFragment getMenuFragment() {
        return menuFragment;
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.top_bar);
    }

    public void loggerClick(View view) {
        loggerHelper.onLogTriggered();
    }

    /**
     * Subscribes to five action types through ActionBus.observeSingleAction, each limited to the
     * listed action names.
     */
    @Override
    public void init() {
        super.init();

        // Every subscription is added to disposables.
        String[] updateActionKeys = new String[] {
                "UpdateLogic.action_show_update_dialog",
                "UpdateLogic.action_dismiss_update_hint",
                "UpdateLogic.action_show_update_hint"
        };
        Disposable d = ActionBus.observeSingleAction(
                UpdateLogic.class, updateActionKeys
        ).subscribe(action -> MainActivity.this.handleUpdateAction(action));
        disposables.add(d);
        String[] deviceActionKeys = new String[] {
                "DeviceLogic.action_check_request", "DeviceLogic.action_state_abnormal"};
        d = ActionBus.observeSingleAction(DeviceAction.class, deviceActionKeys)
                .subscribe(new Consumer<DeviceAction>() {
                    @Override
                    public void accept(
                            DeviceAction action) throws Exception {
                        String name = action.getName();
                        switch (name) {
                            case "DeviceLogic.action_check_request":
                                // The extra is passed as a single vararg, so onCheckRequest reads
                                // it back as args[0] and casts it to boolean.
                                MainActivity.this.onCheckRequest(action.getExtra());
                                break;

                            case "DeviceLogic.action_state_abnormal":
                                // Null-checked because the menu fragment can be missing after a
                                // failed restore.
                                if (menuFragment != null) {
                                    menuFragment.onProjectionStopped();
                                }
                                ToastUtil.showShortMessage(MainActivity.this, action.getDesc());
                                break;

                            default:
                        }
                    }
                });
        disposables.add(d);
        String[] connectServerActionKeys = new String[] {
                "ConnectServerLogic.action_server_grant",
                "ConnectServerLogic.action_exit_grant",
                "ConnectServerLogic.server_locked_state_toast",
                "ConnectServerLogic.action_logout",
                "ConnectServerLogic.action_server_response_success"
        };
        d = ActionBus.observeSingleAction(
                ConnectServerAction.class, connectServerActionKeys
        )
                .subscribe(new Consumer<ConnectServerAction>() {
                    @Override
                    public void accept(ConnectServerAction action) throws Exception {
                        String name = action.getName();
                        switch (name) {
                            case "ConnectServerLogic.action_server_grant":
                                // The extra is unboxed as the grant flag: true enters the granted
                                // mode, and false resets the connect state.
                                MainActivity.this.onServerGrant((boolean) action.getExtra());
                                break;

                            case "ConnectServerLogic.action_exit_grant":
                                MainActivity.this.resetConnectState();
                                break;

                            case "ConnectServerLogic.server_locked_state_toast":
                                // The locked hint is shown only while connect mode is enabled.
                                if (ServiceLocator.connectMode().isEnabled()) {
                                    ToastUtil.showShortMessage(MainActivity.this, getString(R.string.lock_mode_locked_hint));
                                }
                                break;

                            case "ConnectServerLogic.action_logout":
                                // Logout ends the activity, and the overridden finish runs the
                                // full teardown.
                                finish();
                                break;

                            case "ConnectServerLogic.action_server_response_success":
                                String flavor = ClientSettings.getInstance().getFlavor();
                                XlogManager.debug(tag, "Response success flavor:" + flavor);
                                //服务器返回渠道信息后更新推送信息
                                flavorInterceptor.setFlavor(flavor);
                                // Shows pending push messages again, now filtered with the flavor
                                // the server returned.
                                pushManager.showPendingMessages();
                                break;

                            default:
                        }
                    }
                });
        disposables.add(d);
        String[] avLogicActionKeys = new String[] {"AVLogic.server_error"};
        d = ActionBus.observeSingleAction(AvLogicAction.class, avLogicActionKeys)
                .subscribe(new Consumer<AvLogicAction>() {
                    @Override
                    public void accept(
                            AvLogicAction action) throws Exception {
                        // Every AVLogic.server_error goes here, and showMediaPlayError drops it
                        // while the activity is not resumed.
                        MainActivity.this.showMediaPlayError();
                    }
                });
        disposables.add(d);
        String[] screenProjAction = new String[] {
                "ScreenProjectionLogic.action_move_task_back"};
        // Fully qualified because the imported name ScreenProjectionLogic refers to the logic
        // class in another package.
        d = ActionBus.observeSingleAction(
                com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic.class,
                screenProjAction
        ).subscribe(action -> MainActivity.this.moveTaskToBackAction(action));
        disposables.add(d);
    }

    /**
     * Reads a pin from the scanner's result text. Example: "abc?pinCode=123456789" has the marker
     * at index 3, so resultIndex is 3+9=12 and the pin is "123456789". Because its length is 9,
     * advanced mode is switched on; a 6-character pin switches it off. Any other length leaves the
     * mode as it was but still passes the pin on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_SCAN) {
            String result = data.getStringExtra("scanner_result");
            if (!TextUtils.isEmpty(result) && result.contains(pinCodeParam)) {
                int resultIndex = result.lastIndexOf(pinCodeParam) + pinCodeParam.length();
                if (result.length() < resultIndex) {
                    return;
                }
                // Takes everything to the end of the string, so text that follows the pin stays
                // part of it.
                String pinCode = result.substring(resultIndex);
                if (TextUtils.isEmpty(pinCode)) {
                    return;
                }
                XlogManager.debug(tag, "mPinCode = " + pinCode);
                AppConfig config = ServiceLocator.app().getConfig();
                if (pinCode.length() == 6) {
                    config.setAdvancedMode(false);
                } else if (pinCode.length() == 9) {
                    config.setAdvancedMode(true);
                }
                // The pin reaches the connect fragment through uiHandler after PIN_DELAY_MS rather
                // than right away.
                uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_PIN_CODE, pinCode),
                        PIN_DELAY_MS);
            }
        }
    }

    /**
     * Routes top-bar taps. The control image toggles the connection, the device badge opens the
     * device list, and settings opens with the current update-dot state. The scan icon opens the
     * scanner only when the camera is already allowed; otherwise the permission callback opens it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_control_imageView:
                onConnectControlClick();
                break;

            case R.id.device_imageView:
                DeviceListLauncher.open();
                FridayReportUtil.reportEvent("client_enter_device_list");
                break;

            case R.id.ic_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                intent.putExtra("key_show_hint", settingsBadge.isDotShown());
                startActivity(intent);
                FridayReportUtil.reportEvent("client_settings_use");
                break;

            case R.id.ic_top_bar_right:
                if (checkCameraPermission()) {
                    QRCodeScannerActivity.startFromActivity(this, REQUEST_SCAN);
                }
                break;

            default:
        }
    }

    /**
     * Ignores a second call while already connected. The first call sets the shared flag, queues
     * the control panel UI_DELAY_MS later and starts the connection timer that reportConnectTime
     * reads.
     */
    @Override
    public void onConnected() {
        if (!ClientSettings.getInstance().isConnected()) {
            ClientSettings.getInstance().setConnected(true);
            uiHandler.sendEmptyMessageDelayed(MSG_SHOW_CONTROLS, UI_DELAY_MS);
            connectStartTime = SystemClock.elapsedRealtime();
        } else {
            XlogManager.error(tag, "has already connected");
        }
    }

    /**
     * An instance that is not the task root finishes at once with releaseOnFinish false, so its
     * finish marks it released without closing the connection another instance uses. Otherwise
     * components, views and fragments are set up in that order, and the wake lock and permission
     * flow come after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XlogManager.debug(tag, "onCreate");
        if (!isTaskRoot()) {
            XlogManager.debug(tag, "isn`t task root");
            releaseOnFinish = false;
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        loggerHelper = new LogFileDialog(this);
        initComponents();
        initViews();
        setupFragments(savedInstanceState);

        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running while the screen is off. It is acquired in onStop
        // only while connected, and released in onStart, on disconnect and in onDestroy.
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ":ScreenShareWakeLock");
        released = false;
        checkLocationSettings();
        initPushSdk();
        ServiceLocator.updater().setAutoUpdate(true);
        XlogManager.debug(tag, "Init correct width and height:"
                + DeviceUtils.getCachedScreenWidth()
                + " - " + DeviceUtils.getCachedScreenHeight());
    }

    /**
     * releaseResources returns early here when finish has already run it.
     */
    @Override
    protected void onDestroy() {
        XlogManager.debug(tag, "onDestroy:");
        // A lock taken in onStop is not released by onStart when the activity ends while stopped.
        releaseWakeLock();
        releaseResources();
        super.onDestroy();
    }

    /**
     * Back is always consumed. While connected and the control tag is still TAG_HIDE, it brings up
     * the menu panel. Otherwise it sends the task to the background instead of finishing, so the
     * activity and its connection stay alive.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (controlImageView.getTag().equals(TAG_HIDE)
                    && ClientSettings.getInstance().isConnected()) {
                showControlPanel();
            } else {
                moveTaskToBack(false);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FridayReportUtil.onPause(this);
    }

    /**
     * The two codes separate the flows: REQUEST_SCAN covers the location and storage request and
     * is only logged, while RESULT_SCAN covers the camera request and launches the scanner when
     * the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    XlogManager.debug(tag, "PERMISSION_GRANTED");
                } else {
                    XlogManager.debug(tag, "NOT PERMISSION_GRANTED");
                }
                break;
            case RESULT_SCAN:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    QRCodeScannerActivity.startFromActivity(this, REQUEST_SCAN);
                } else {
                    // Permission is denied by user
                    ToastUtil.showMessage(this, getResources().getString(R.string.camera_permission_tips),
                            Toast.LENGTH_SHORT);
                }
                break;
            default:
        }
    }

    /**
     * The device badge is shown whenever connect mode is enabled. The static flag restores the dot
     * that a denied device check set, because a recreated activity has a fresh badge view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        FridayReportUtil.onResume(this);
        if (ServiceLocator.connectMode().isEnabled()) {
            deviceBadge.setVisibility(View.VISIBLE);
        }
        if (deviceBadgeHidden) {
            deviceBadge.showDot();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the tags recorded in attachFragments so that restoreFragments can look the same
        // fragments up later.
        outState.putString(connectFragmentKey, connectFragmentTag);
        outState.putString(menuFragmentKey, menuFragmentTag);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStop may have acquired the lock; returning to the foreground drops it before anything
        // else.
        releaseWakeLock();
        showLocationModeDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // The lock is acquired without a timeout and stays held until releaseWakeLock runs.
        if (ClientSettings.getInstance().isConnected()) {
            wakeLock.acquire();
            dismissGrantedPopup();
        }
    }

    /**
     * Disposes the logic before removing it, and ignores classes that were never registered.
     */
    public void unregisterLogic(Class<? extends Component> clz) {
        String key = clz.getName();
        if (components.containsKey(key)) {
            components.get(key).dispose();
            components.remove(key);
        }
    }

    /**
     * The view reset is posted to the UI thread through runOnUiThread, while reportConnectTime
     * runs right away on the calling thread. onDisconnectAction runs first, so the connect
     * fragment is visible again before the reason is shown on it.
     */
    @Override
    public void onServerDisconnect(final String reason) {
        XlogManager.debug(tag, "onServerDisconnect");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDisconnectAction();
                connectFragment.showDisconnectReason(reason);
                connectFragment.resetConnectView();
            }
        });
        reportConnectTime();
    }

    @Override
    public void onSlideEnd(boolean isEnter) {
        if (menuFragment != null && isEnter) {
            menuFragment.setFunctionsShown(false);
        }
        if (connectFragment != null && isEnter) {
            connectFragment.onEnterAnimationEnd();
        }
    }

    @Override
    public void onSlideStart(boolean isEnter) {
        if (menuFragment != null && !isEnter) {
            menuFragment.setFunctionsShown(true);
        }
    }

    /**
     * Removes the current connect fragment and swaps in a fresh one with both listeners.
     * onDisconnectAction then shows that new instance through resetToConnectFragment. Timing and
     * app-exit events are reported last.
     */
    @Override
    public void onDisconnect() {
        XlogManager.debug(tag, "onDisconnect");
        if (ClientSettings.getInstance().isScanQrSupported()) {
            topBarRightIcon.setVisibility(View.INVISIBLE);
        }
        FragmentUtils.removeFragment(fragmentManager, connectFragment);
        connectFragmentShown = false;
        connectFragment = ConnectFragment.newInstance();
        connectFragment.setConnectListener(this);
        connectFragment.setAnimationListener(this);
        onDisconnectAction();
        reportConnectTime();
        FridayReportUtil.onAppExit();
    }

    /**
     * The scan icon is visible only when isConnect is true, the connect screen is showing and the
     * client is not yet connected; otherwise it is GONE. For example, once ClientSettings reports
     * connected, any further call hides it.
     */
    @Override
    public void onConnectStateChange(boolean isConnect) {
        if (ClientSettings.getInstance().isScanQrSupported()) {
            topBarRightIcon.setVisibility(isConnect
                    && connectFragmentShown
                    && !ClientSettings.getInstance().isConnected()
                    ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void finish() {
        XlogManager.debug(tag, "finish");
        releaseResources();
        super.finish();
    }

    /**
     * args[0] is the allowed flag. Denial shows the device dot and sets the static flag that
     * onResume reads, while approval clears both.
     */
    private void onCheckRequest(Object... args) {
        boolean isAllowed = (boolean) args[0];
        if (isAllowed) {
            dismissDeviceBadge();
        } else {
            deviceBadge.showDot();
            deviceBadgeHidden = true;
        }
    }

    private void onConnectControlClick() {
        connectFragment.toggleConnect();
    }

    /**
     * The connect screen gets the light icon set with a white title. The menu screen gets the dark
     * set with the main text colour, and once that fade ends, 0 is passed to the three colour
     * filters set during the animation.
     */
    private void updateFragmentIcons() {
        XlogManager.debug(tag, "onConnectFragmentChange:" + connectFragmentShown);
        if (connectFragmentShown) {
            settingsBadge.setIconDrawable(getResources().getDrawable(R.drawable.settings_icon));
            deviceBadge.setIconDrawable(getResources().getDrawable(R.drawable.icon_device));
            animateTextColor(R.color.main_text_color, R.color.white, null);
        } else {
            settingsBadge.setIconDrawable(getResources().getDrawable(R.drawable.settings_icon_black));
            deviceBadge.setIconDrawable(getResources().getDrawable(R.drawable.icon_device_black));
            animateTextColor(R.color.white, R.color.main_text_color,
                    new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            settingsBadge.setIconColorFilter(0);
                            deviceBadge.setIconColorFilter(0);
                            controlImageView.setColorFilter(0);
                        }
                    });
        }
    }

    /**
     * Removes the queued show-controls message first, so a disconnect within UI_DELAY_MS of
     * connecting does not bring the panel up afterwards. It then clears the connected flag before
     * the UI, network and helper reset, drops the wake lock and resets the connect mode and
     * badges.
     */
    private void onDisconnectAction() {
        XlogManager.debug(tag, "onDisconnectAction");
        uiHandler.removeMessages(MSG_SHOW_CONTROLS);
        ClientSettings.getInstance().setConnected(false);
        resetAll();
        releaseWakeLock();
        resetConnectState();
    }

    /**
     * Both disconnect paths call this. Zeroing connectStartTime after reporting means the second
     * call skips the duration. Example: connected at elapsed 10000, the first call reports the
     * time since then and sets 0, and the next call reports no duration.
     */
    private void reportConnectTime() {
        FridayReportUtil.reportEventElapsed("client_push_screen_running_time");
        MemoryCache.getInstance().removeStrong(
                "client_first_use_function");
        if (connectStartTime != 0) {
            FridayReportUtil.reportDuration("client_connect_connecting_time",
                    connectStartTime);
            connectStartTime = 0;
        }
    }

    /**
     * The connect mode is chosen from the server-permission setting in the app config. It then
     * clears device data, hides the device badge and panel, dismisses the notification, popup and
     * device dot, and drops the popup reference.
     */
    private void resetConnectState() {
        if (ServiceLocator.app().getConfig().isServerPermissionMode()) {
            ServiceLocator.connectMode().switchMode(1);
        } else {
            ServiceLocator.connectMode().switchMode(0);
        }
        ServiceLocator.device().clear();
        deviceBadge.setVisibility(View.GONE);
        hidePanel(2);
        ServiceLocator.notifications().dismissNotification(1);
        if (grantedPopup != null) {
            grantedPopup.dismiss();
            grantedPopup = null;
        }
        dismissDeviceBadge();
    }

    private void showMediaPlayError() {
        if (resumed) {
            DialogHelper.showMessageRes(
                    MainActivity.this, R.string.media_play_error, createMediaErrorAction());
        }
    }

    /**
     * A grant switches the connect mode, shows the device badge and anchors a new granted popup to
     * it; a refusal goes through the same reset as the exit-grant action.
     */
    private void onServerGrant(boolean isGrant) {
        if (isGrant) {
            ServiceLocator.connectMode().switchMode(2);
            deviceBadge.setVisibility(View.VISIBLE);
            showGrantedPopup();
        } else {
            resetConnectState();
        }
    }

    private void releaseResources() {
        if (released) {
            XlogManager.error(tag, "Already release, just return!");
            return;
        }
        // Fragment removal is skipped once the fragment manager has saved its state, and the
        // manager reference is cleared in both cases.
        if (releaseOnFinish) {
            XlogManager.debug(tag, "disconnect on MainActivity finish");
            ServiceLocator.notifications().dismissNotification(0);
            releaseSocket();
            removeLogics();
            if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                FragmentUtils.removeFragment(fragmentManager, connectFragment);
                FragmentUtils.removeFragment(fragmentManager, menuFragment);
            }
            fragmentManager = null;
        }
        // Marked released either way, so the onDestroy after a skipped teardown does not run the
        // full one on the shared connection. connectMode().reset() runs on every call that gets
        // past the released check, including the skipped-teardown case.
        released = true;
        ServiceLocator.connectMode().reset();
    }

    /**
     * Releases the HTTP client, then disconnects the UDP channel, connector, session, heartbeat
     * and TCP channel, in that order. The static AV logic is disposed and its reference cleared,
     * so the null check skips it on a later call.
     */
    private void releaseSocket() {
        XlogManager.debug(tag, "releaseSocket");
        ServiceLocator.http().release();
        ServiceLocator.network().getUdpChannel().disconnect();
        ServiceLocator.network().getConnector().disconnect();
        ServiceLocator.network().getSession().disconnect();
        ServiceLocator.network().getHeartbeat().disconnect();
        ServiceLocator.network().getTcpChannel().disconnect();
        if (AVActivity.sAVLogic != null) {
            AVActivity.sAVLogic.dispose();
            AVActivity.sAVLogic = null;
        }
    }

    private void releaseWakeLock() {
        // The isHeld check matters because releasing a reference-counted wake lock that is not
        // held throws.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Disposes the same five logic classes that initComponents registers.
     */
    private void removeLogics() {
        unregisterLogic(FileUploadLogic.class);
        unregisterLogic(ScreenProjectionLogic.class);
        unregisterLogic(DeviceLogic.class);
        unregisterLogic(ConnectServerLogic.class);
        unregisterLogic(PinConnectLogic.class);
    }

    /**
     * Restores the connect screen first, then closes the network channels, then clears the media,
     * album and document helpers.
     */
    private void resetAll() {
        XlogManager.debug(tag, "reset");
        resetToConnectFragment();
        releaseSocket();
        resetManagers();
    }

    private void resetManagers() {
        VideoListHelper.getInstance().release();
        AudioListHelper.getInstance().release();
        AlbumUtil.getInstance().clear();
        DocumentHelper.getInstance().release();
    }

    private void dismissDeviceBadge() {
        deviceBadge.hideDot();
        deviceBadgeHidden = false;
    }

    /**
     * Hides the control image and shows the scan icon where supported. It notifies the menu that
     * projection stopped, shows the connect fragment with connect-screen icons, enables connecting
     * again and marks the menu functions hidden.
     */
    private void resetToConnectFragment() {
        controlImageView.setVisibility(View.GONE);
        if (ClientSettings.getInstance().isScanQrSupported()) {
            topBarRightIcon.setVisibility(View.VISIBLE);
        }
        menuFragment.onProjectionStopped();
        FragmentUtils.showFragment(R.id.activity_content, fragmentManager, connectFragment);
        connectFragmentShown = true;
        updateFragmentIcons();
        connectFragment.setConnectEnabled(true);
        menuFragment.setFunctionsShown(false);
    }

    /**
     * Sets the tag that onKeyDown compares with TAG_HIDE, and mirrors it in the content
     * description.
     */
    private void markControlShown() {
        controlImageView.setTag(TAG_SHOW);
        controlImageView.setContentDescription(TAG_SHOW);
    }

    /**
     * Handler for the location-mode dialog's cancel button; it does nothing itself.
     */
    private static void ignoreDialogClick(DialogInterface dialog, int which) {
    }

    /**
     * Creates a new popup on each call and anchors it to the device badge; resetConnectState and
     * dismissGrantedPopup are what close it.
     */
    private void showGrantedPopup() {
        grantedPopup = new GrantedPopup(this);
        grantedPopup.showAtAnchor(deviceBadge);
    }
}
