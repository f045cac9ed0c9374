/*
 * Shows a grid of function entrances under a child screen-projection fragment and launches the
 * matching screen when an item is tapped. The list is built on an IO thread by FunctionParser once
 * a nonzero receiver type arrives over ActionBus or is restored from saved state. The result is
 * delivered on the main thread, where the controller and desktop entries are dropped on devices
 * without remote-control support, and then the list is bound to the adapter. While projection is
 * active, a tap opens a confirm dialog whose positive button stops projection and then opens the
 * stored position. Storage and camera entries request runtime permissions first, and
 * onRequestPermissionsResult resumes the launch for each request code.
 */
package com.renvivex.swstclient.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.renvivex.infocus.client.R;
import com.renvivex.libscreencamera.utils.LogHub;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.adapter.FunctionAdapter;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.renvivex.swstclient.module.base.activity.TitleBarActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.VideoStreamAction;
import com.renvivex.swstclient.module.base.fragment.BaseFragment;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ClickThrottle;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.camera.activity.CameraActivity;
import com.renvivex.swstclient.module.camera.activity.CameraActivityChromebook;
import com.renvivex.swstclient.module.controller.activity.ControllerActivity;
import com.renvivex.swstclient.module.desktop.activity.RemoteDesktopActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.module.screen.fragment.ScreenProjectionFragment;
import com.renvivex.swstclient.util.DialogHelper;
import com.renvivex.swstclient.util.FunctionParser;

import device.LocalDeviceInfo;
import app.entrance.EntranceItem;
import launcher.DocumentLauncher;
import app.services.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class FunctionFragment extends BaseFragment implements AdapterView.OnItemClickListener, LogHub.LogListener {
    /**
     * Bundle key under which receiverType survives recreation; it is read back in
     * onActivityCreated.
     */
    private static final String RECEIVER_TYPE_KEY = "receiver_type";

    /**
     * REQUEST_STORAGE_AV, REQUEST_PHOTO, REQUEST_DOCUMENT and REQUEST_CAMERA_PERMISSION go only to
     * requestPermissions, and REQUEST_AV and REQUEST_CONTROLLER go only to startActivityForResult,
     * so equal values are handled by different callbacks.
     */
    private static final int REQUEST_STORAGE_AV = 1;
    private static final int REQUEST_AV = 2;
    private static final int REQUEST_CONTROLLER = 3;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_DOCUMENT = 3;
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    private View rootView;
    private GridView functionGrid;
    private Activity hostActivity;

    /**
     * Grid positions index straight into this list, because the adapter is given the same list
     * object in bindAdapter.
     */
    private List<EntranceItem> functionItems;
    private FunctionAdapter functionAdapter;
    /**
     * Looked up in bindViews and used for isProjecting, stopProjection and resetProjection, so
     * those calls need the view to have been created.
     */
    private ScreenProjectionFragment projectionFragment;

    private AlertDialog confirmDialog;
    /**
     * Stored by onItemClick so the dialog's positive button knows which entry to open after
     * projection stops.
     */
    private int selectedPosition;

    /**
     * Kept so the next fragment transition can cancel an animation that is still running.
     */
    private Animator currentAnimator;

    /**
     * Handle for the background list load, disposed in onDestroyView so that a late result cannot
     * reach a destroyed view.
     */
    private Disposable loadDisposable;

    /**
     * Video options passed to AVListActivity and updated from its result. The defaults match the
     * getExtra fallbacks used in onVideoResult.
     */
    private boolean isVideoMode = true;
    private int videoPattern = 1;

    /**
     * Platform value handed to FunctionParser. It changes only when applyReceiverType accepts a
     * nonzero value.
     */
    private int receiverType;
    /**
     * Remembered so that a setFunctionsShown call made before onCreateView still applies once the
     * view exists.
     */
    private int visibilityState = View.GONE;

    public static FunctionFragment newInstance() {
        return new FunctionFragment();
    }

    /**
     * Runs on the main thread with the parsed list. The old list is emptied and then replaced by
     * the new one, and unsupported entries are removed before the adapter sees it. It relies on
     * bindViews having run, because bindAdapter uses functionGrid.
     */
    private void onFunctionsLoaded(List<EntranceItem> res) throws Exception {
        functionItems.clear();
        functionItems = res;
        removeUnsupportedFunctions();
        bindAdapter();
        notifyAdapterChanged();
    }

    /**
     * A receiver-type action starts a list load with its code, and an exit-desktop-cast action
     * rebinds the current list.
     */
    private void onActionReceived(ConnectServerAction action) throws Exception {
        switch (action.getName()) {
            case "ConnectServerLogic.action_get_receiver_type": {
                applyReceiverType(action.getCode());
            } break;
            case "ConnectServerLogic.action_exit_desktop_cast": {
                refreshFunctionAdapter();
            } break;
        }
    }

    /**
     * Closes the confirm dialog when the server exits, so the user cannot confirm against a
     * session that has gone.
     */
    private void onServerExit(VideoStreamAction action) throws Exception {
        dismissConfirmDialog();
    }

    @Override
    public void init() {
        super.init();
        registerActionListener();
    }

    /**
     * Both subscriptions go into the inherited disposables container and are filtered to the
     * listed action names.
     */
    private void registerActionListener() {
        disposables.add(ActionBus.observeSingleAction(VideoStreamAction.class,
                        new String[]{"BaseVideoStreamLogic.action_server_exit"})
                .subscribe(this::onServerExit));
        disposables.add(ActionBus.observeSingleAction(ConnectServerAction.class,
                        new String[]{"ConnectServerLogic.action_get_receiver_type",
                                "ConnectServerLogic.action_exit_desktop_cast"})
                .subscribe(this::onActionReceived));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogHub.addListener(this);
        // Must exist before the restore below, because onFunctionsLoaded clears this list.
        functionItems = new ArrayList<>();
        hostActivity = getActivity();
        if (savedInstanceState != null) {
            applyReceiverType(savedInstanceState.getInt(RECEIVER_TYPE_KEY));
        }

        loadFunctions();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_function, container, false);
        if (getActivity() != null) {
            rootView.setPadding(0, ((TitleBarActivity) getActivity()).getTitleBarHeight(), 0, 0);
        }
        bindViews();
        rootView.setVisibility(visibilityState);
        return rootView;
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        if (nextAnim != 0) {
            currentAnimator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
        } else {
            currentAnimator = null;
        }
        return currentAnimator;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_AV: {
                onVideoResult(resultCode, data);
            } break;
            case REQUEST_CONTROLLER: {
                onPatternResult(resultCode, data);
            } break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The receiver type is written before super so it is part of the saved state.
        outState.putInt(RECEIVER_TYPE_KEY, receiverType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        // The adapter's race toast is allowed only between onStart and onStop, that is, while the
        // fragment is visible.
        super.onStart();
        if (functionAdapter != null) {
            functionAdapter.allowRaceToast();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (functionAdapter != null) {
            functionAdapter.suppressRaceToast();
        }
    }

    @Override
    public void onDestroyView() {
        LogHub.removeListener(this);
        if (loadDisposable != null) {
            loadDisposable.dispose();
        }
        releaseAdapter();
        dispose();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XlogManager.debug(TAG, "onRequestPermissionsResult: " + requestCode);
        switch (requestCode) {
            case REQUEST_STORAGE_AV: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startAvList();
                } else {
                    ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
            } break;
            case REQUEST_PHOTO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startActivity(new Intent(hostActivity, PhotoListActivity.class));
                } else {
                    ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
            } break;
            case REQUEST_DOCUMENT: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DocumentLauncher.open();
                } else {
                    ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
                }
            } break;
            case REQUEST_CAMERA_PERMISSION : {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera();
                } else {
                    ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT);
                }
            } break;
        }
    }

    /**
     * Closes the dialog, hides the adapter's indicator and resets the child projection fragment.
     * projectionFragment must already be bound by bindViews.
     */
    public void onProjectionStopped() {
        hideDialog();
        if (functionAdapter != null) {
            functionAdapter.hideIndicator();
        }
        projectionFragment.resetProjection();
    }

    /**
     * The value is stored even with no view yet, and onCreateView applies it later.
     */
    public void setFunctionsShown(boolean init) {
        visibilityState = init ? View.VISIBLE : View.GONE;
        if (rootView != null) {
            rootView.setVisibility(visibilityState);
        }
    }

    /**
     * The adapter is created once and afterwards only receives the new list. The grid's adapter
     * and click listener are set again on each call, which also redraws after a list swap.
     */
    private void bindAdapter() {
        if (functionAdapter == null) {
            functionAdapter = new FunctionAdapter(hostActivity, functionItems);
            functionAdapter.init();
        } else {
            functionAdapter.setFunctionInfoList(functionItems);
        }
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener(this);
    }

    /**
     * The projection fragment is a child declared in the inflated layout, so it is found by id in
     * the child fragment manager.
     */
    private void bindViews() {
        functionGrid = rootView.findViewById(R.id.screen_projection_function_gridView);
        projectionFragment = (ScreenProjectionFragment) getChildFragmentManager().findFragmentById(R.id.fragment_screen_projection);
    }

    /**
     * Only builds the dialog; the function list itself is loaded by applyReceiverType.
     */
    private void loadFunctions() {
        createConfirmDialog();
    }

    /**
     * The dialog is built once and reused for every tap. The positive button stops projection and
     * then opens selectedPosition. The empty negative handler just lets the dialog close, and
     * touches outside the dialog do not close it.
     */
    private void createConfirmDialog() {
        confirmDialog = new AlertDialog.Builder(hostActivity, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(hostActivity.getString(R.string.function_tips))
                .setPositiveButton(hostActivity.getString(R.string.screen_disconnect), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        projectionFragment.stopProjection(false);
                        openFunction(selectedPosition);
                    }
                })
                .setNegativeButton(hostActivity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .create();
        confirmDialog.setCanceledOnTouchOutside(false);
    }

    @SuppressLint("CheckResult")
    private void loadFunctionsAsync(final int platform) {
        loadDisposable = Observable.<List<EntranceItem>>create(emitter -> fetchFunctions(platform, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFunctionsLoaded);
    }

    /**
     * Reads the grid's column count from resources and passes it to the parser, then emits exactly
     * one list and completes.
     */
    private void fetchFunctions(int platform, ObservableEmitter<List<EntranceItem>> emitter) throws Exception {
        int numColumns = hostActivity.getResources().getInteger(R.integer.menu_function_num_columns);
        emitter.onNext(FunctionParser.loadMenuFunctions(hostActivity.getApplication(), platform, numColumns));
        emitter.onComplete();
    }

    /**
     * A load starts only when both the receiver type and the protocol version are nonzero.
     * Otherwise the call is ignored and the previous receiverType is kept. For example, a code of
     * 3 with protocol version 0 changes nothing.
     */
    private void applyReceiverType(int receiverType) {
        if (receiverType != 0 && ClientSettings.getInstance().getProtocolVersionValue() != 0) {
            this.receiverType = receiverType;
            loadFunctionsAsync(this.receiverType);
        }
    }

    /**
     * Does nothing unless the device reports remote control as unsupported, and in that case drops
     * the controller and desktop entries.
     */
    private void removeUnsupportedFunctions() {
        if (!LocalDeviceInfo.getInstance().isRemoteControlUnsupported()) {
            return;
        }
        removeFunction("controller_entrance");
        removeFunction("desktop_entrance");
    }

    private void notifyAdapterChanged() {
        functionAdapter.notifyDataSetChanged();
    }

    /**
     * Removes only the first entry with a matching id and skips null slots. A missing id leaves
     * the list unchanged.
     */
    private void removeFunction(String entranceName) {
        for (int i = 0; i < functionItems.size(); ++i) {
            if (functionItems.get(i) != null && entranceName.equals(functionItems.get(i).getEntranceId())) {
                functionItems.remove(i);
                break;
            }
        }
    }

    /**
     * Maps the activity's simple name to a usage event. Classes not listed here send no report.
     */
    private void recordUsage(Class activity) {
        String actionName = activity.getSimpleName();
        if (actionName.equals(AVListActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_media_use");
        } else if (actionName.equals(PhotoListActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_photo_use");
        } else if (actionName.equals(DocumentListActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_document_use");
        } else if (actionName.equals(CameraActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_camera_use");
        } else if (actionName.equals(ControllerActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_remote_use");
        } else if (actionName.equals(RemoteDesktopActivity.class.getSimpleName())) {
            FridayReportUtil.reportEvent("client_desktop_sync_use");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!ClickThrottle.isClickAllowed()) {
            return;
        }
        selectedPosition = position;
        if (functionItems.get(position) == null) {
            return;
        }
        if (projectionFragment.isProjecting()) {
            showConfirmDialog();
        } else {
            openFunction(position);
        }
    }

    /**
     * The dialog must be shown before getButton, because AlertDialog creates its buttons only when
     * it is shown. Until then getButton returns null.
     */
    private void showConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.show();
            confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
            confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
            confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(hostActivity.getResources().getColor(R.color.text_devices));
            DialogHelper.setDialogWidth(confirmDialog, AppConstants.CLARITY_THRESHOLD);
        }
    }

    /**
     * Called from onProjectionStopped; dismissConfirmDialog does the same for a server exit.
     */
    private void hideDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
    }

    /**
     * Usage is reported before anything else, so it is counted even when connect mode takes over.
     * For every entry except the AV list, a true result from openConnectModeIfReady stops the
     * launch. The AV list makes its own connection check in startAvList.
     */
    private void openFunction(int position) {
        Class action = functionItems.get(position).getActionClass();
        recordUsage(action);
        if (!AVListActivity.class.equals(action) && DeviceUtils.openConnectModeIfReady(hostActivity)) {
            return;
        }

        if (AVListActivity.class.equals(action)) {
            openAvList();
        } else if (ControllerActivity.class.equals(action)) {
            openController();
        } else if (RemoteDesktopActivity.class.equals(action)) {
            openRemoteDesktop();
        } else if (PhotoListActivity.class.equals(action)) {
            openPhotos();
        } else if (DocumentListActivity.class.equals(action)) {
            openDocuments();
        } else if (CameraActivity.class.equals(action)) {
            openCamera();
        } else {
            startActivity(new Intent(hostActivity, functionItems.get(position).getActionClass()));
        }
    }

    /**
     * If the permission is missing, it is requested, and the launch resumes under
     * REQUEST_CAMERA_PERMISSION in onRequestPermissionsResult.
     */
    private void openCamera() {
        if (checkCameraPermission()) {
            startCamera();
        }
    }

    private void openController() {
        startController();
    }

    /**
     * On Android N and later under ChromeOS, the Chromebook camera activity opens with launch
     * bounds equal to the cached screen size, for example 0,0 to 1920,1080. Everywhere else the
     * regular camera activity opens.
     */
    private void startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N &&
                getActivity() != null && DeviceUtils.isChromeOs(getActivity())) {
            startActivity(new Intent(hostActivity, CameraActivityChromebook.class),
                    ActivityOptions.makeBasic()
                            .setLaunchBounds(new Rect(0,
                                    0,
                                    DeviceUtils.getCachedScreenWidth(),
                                    DeviceUtils.getCachedScreenHeight())).toBundle());
        } else {
            startActivity(new Intent(hostActivity, CameraActivity.class));
        }
    }

    /**
     * Passes the current pattern, and onPatternResult saves whatever pattern the controller
     * returns.
     */
    private void startController() {
        Intent intent = new Intent(hostActivity, ControllerActivity.class);
        intent.putExtra("key_pattern", ClientSettings.getInstance().getPattern());
        startActivityForResult(intent, REQUEST_CONTROLLER);
    }

    private void openAvList() {
        if (checkStoragePermission(REQUEST_STORAGE_AV)) {
            startAvList();
        }
    }

    /**
     * Connect mode is tried only when no HTTP client is registered under the AV server key. When a
     * client exists, the list opens directly with the current video options.
     */
    private void startAvList() {
        if (!ServiceLocator.http().hasClient("AVActivity/server")) {
            if (DeviceUtils.openConnectModeIfReady(hostActivity)) {
                return;
            }
        }

        Intent intent = new Intent(hostActivity, AVListActivity.class);
        intent.putExtra("key_is_video", isVideoMode);
        intent.putExtra("key_video_pattern", videoPattern);
        startActivityForResult(intent, REQUEST_AV);
    }

    /**
     * Only an OK result with data changes the pattern, and a missing extra falls back to 1.
     */
    private void onPatternResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ClientSettings.getInstance().setPattern(data.getIntExtra("key_pattern", 1));
            }
        }
    }

    /**
     * Only an OK result with data updates the video options, and missing extras fall back to true
     * and 1.
     */
    private void onVideoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                isVideoMode = data.getBooleanExtra("key_is_video", true);
                videoPattern = data.getIntExtra("key_video_pattern", 1);
            }
        }
    }

    private void openPhotos() {
        if (checkStoragePermission(REQUEST_PHOTO)) {
            startActivity(new Intent(hostActivity, PhotoListActivity.class));
        }
    }

    private void openDocuments() {
        if (checkStoragePermission(REQUEST_DOCUMENT)) {
            DocumentLauncher.open();
        }
    }

    /**
     * In multi-window mode on N and later the activity starts in a new task. On ChromeOS it opens
     * with launch bounds equal to the cached screen size.
     */
    private void openRemoteDesktop() {
        boolean isInMutiWindowMode = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            isInMutiWindowMode = getActivity().isInMultiWindowMode();
        }
        XlogManager.debug(TAG, "onRemoteClick isInMutiWindowMode: " + isInMutiWindowMode);

        Intent intent = new Intent(hostActivity, RemoteDesktopActivity.class);
        if (isInMutiWindowMode) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && DeviceUtils.isChromeOs(hostActivity)) {
            startActivity(intent,
                    ActivityOptions.makeBasic()
                            .setLaunchBounds(new Rect(0, 0,
                                    DeviceUtils.getCachedScreenWidth(),
                                    DeviceUtils.getCachedScreenHeight())).toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise on M and later it
     * requests the permission with the given code and returns false, and the launch then happens
     * in onRequestPermissionsResult. Below M it shows a toast and returns false.
     */
    private boolean checkStoragePermission(int report) {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, report);
            } else {
                ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.storage_permission_tips), Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    /**
     * Same flow as checkStoragePermission, but for the camera, always using
     * REQUEST_CAMERA_PERMISSION.
     */
    private boolean checkCameraPermission() {
        boolean result = false;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                ToastUtil.showMessage(getActivity(), getActivity().getResources().getString(R.string.camera_permission_tips), Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    /**
     * Rebinds only when a list has already been loaded. With no list or an empty one, it logs and
     * returns.
     */
    private void refreshFunctionAdapter() {
        XlogManager.debug(TAG, "onRefreshFunctionAdapter");
        if (functionItems == null || functionItems.isEmpty()) {
            XlogManager.debug(TAG, "onRefreshFunctionAdapter return");
            return;
        }
        bindAdapter();
    }

    /**
     * Disposes the adapter and drops the reference, so a later bindAdapter would create a fresh
     * adapter.
     */
    private void releaseAdapter() {
        if (functionAdapter != null) {
            functionAdapter.dispose();
        }
        functionAdapter = null;
    }

    @Override
    public void onLog(String tag, String msg) {
        XlogManager.debug(tag, msg);
    }
}
