/*
 * Displays the devices held by ServiceLocator.device() in a RecyclerView and turns taps on the
 * title-bar buttons and row sub-views into dialogs and ActionBus events. User actions go out as
 * ConnectServerAction events (report state, addition state, normal state, lock change, exit
 * grant), and the matching responses come back through subscriptions made in init, which update
 * the tapped views or the lock icon, or close the screen. The list field and the adapter share one
 * list object, so refreshes change it in place and then notify the adapter. Two dialog fields
 * remember open dialogs, so a disconnect event for the same device name can dismiss them. User
 * actions are also reported through FridayReportUtil.
 */
package com.renvivex.swstclient.module.device.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.easiair.protocol.ProtocolConstant;
import com.renvivex.easiair.protocol.connect.Function;
import com.renvivex.swstclient.module.base.activity.ConnectedActivity;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.BaseAction;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.component.action.DeviceAction;
import com.renvivex.swstclient.module.base.component.params.ConfirmParams;
import com.renvivex.swstclient.module.base.component.params.ReportParams;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.DimensionUtils;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.device.adapter.DeviceListAdapter;
import com.renvivex.log.loglib.XlogManager;

import app.devicemodel.DeviceConnection;
import app.device.session.DeviceInfo;
import com.renvivex.infocus.client.R;
import app.services.ServiceLocator;

import io.reactivex.disposables.Disposable;

import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * Registers the screen under this ARouter path so it can be opened by path rather than by class.
 */
@Route(path = "/activity/DeviceListActivity")
public class DeviceListActivity extends ConnectedActivity implements View.OnClickListener,
        DeviceListAdapter.OnItemClickListener {
    /**
     * 3 dp converted to whole pixels once, when the class loads.
     */
    private static final int ITEM_SPACING = DimensionUtils.dipToPxInt(3);
    /**
     * The dialog most recently shown by this screen, or null once that dialog's dismiss listener
     * has run; onClientDisconnect checks it against the device that went away.
     */
    private CustomDialog currentDialog;
    /**
     * Set only by the touch-authority dialog; onRemoteDesktopDisconnect checks it, and that
     * dialog's dismiss listener clears it together with currentDialog.
     */
    private CustomDialog pendingDialog;

    private ImageView disconnectAllButton;
    private ImageView lockButton;
    private ImageView manageButton;
    private ImageView backButton;
    private TextView deviceCountText;
    private RecyclerView deviceRecyclerView;
    /**
     * The same list instance the adapter renders, so refreshDeviceList must change it in place
     * with clear and addAll; reassigning the field would leave the adapter showing the old list.
     */
    private List<DeviceConnection> deviceList;
    private DeviceListAdapter deviceAdapter;

    /**
     * Empty handlers for the cancel buttons of the three dialogs; field cleanup happens in the
     * dismiss listeners instead.
     */
    private static void onCancelDialog(DialogInterface dialog, int whichButton) {
    }

    private static void onCancelDeviceDialog(DialogInterface dialog, int whichButton) {
    }

    private static void onCancelAuthorityDialog(DialogInterface dialog, int whichButton) {
    }

    /**
     * Asks before disconnecting every device; on confirm it posts one report_state_normal event
     * whose extra is the clicked button view.
     */
    private void showDisconnectAllDialog(final View clicked) {
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.disconnect_title))
                .setMessage(getString(R.string.disconnect_all_message))
                .setCancelable(true)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        DeviceListActivity.onCancelDialog(dialog, which);
                    }
                })
                .setPositiveButtonWithColor(
                        getString(R.string.disconnect),
                        getResources().getColor(R.color.dialog_warning),
                        (dialog2, which) -> onDisconnectAllConfirmed(clicked, dialog2, which)
                )
                .setOnDismissListener(dialog1 -> onDisconnectAllDismissed(dialog1))
                .create();
        // This dialog has no tag, so dismissDialogIfMatches returns early for it and a device
        // disconnect never closes it.
        dialog.show();
        currentDialog = dialog;
    }

    private void initViews() {
        this.backButton = ((ImageView)findViewById(R.id.back));
        this.manageButton = ((ImageView)findViewById(R.id.manage));
        this.lockButton = ((ImageView)findViewById(R.id.lock));
        this.disconnectAllButton = ((ImageView)findViewById(R.id.id_disconnect_all));
        // The lock button is made visible only while the connect mode is running; otherwise it
        // keeps the visibility set in the layout.
        if (ServiceLocator.connectMode().isRunning())
            this.lockButton.setVisibility(View.VISIBLE);
        this.backButton.setOnClickListener(this);
        this.manageButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.disconnectAllButton.setOnClickListener(this);
        // Sets the icon from the current lock state at startup; later changes arrive as
        // server_lock_state_change events.
        updateLockIcon(ServiceLocator.connectMode().isEnabled());
    }

    private void initRecyclerView() {
        this.deviceRecyclerView = ((RecyclerView)findViewById(R.id.device_list));
        this.deviceRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the list object returned by the device service; refreshDeviceList later clears and
        // refills this same object.
        this.deviceList = ServiceLocator.device().getDevices();
        this.deviceCountText = ((TextView)findViewById(R.id.device_count_text));
        // The count is passed as a string argument, e.g. three devices format the resource with
        // "3".
        this.deviceCountText.setText(getString(R.string.device_count, Integer.toString(this.deviceList.size())));
        this.deviceAdapter = new DeviceListAdapter(this, this.deviceList);
        this.deviceAdapter.setOnItemClickListener(this);
        this.deviceRecyclerView.setAdapter(this.deviceAdapter);
    }

    /**
     * Subscribes to three ActionBus streams and collects each Disposable in the inherited
     * disposables container.
     */
    @Override
    public void init() {
        super.init();
        // Any device-list change triggers a full refresh of the rows and the count text.
        Disposable disposable1 = ActionBus.observeSingleAction(DeviceAction.class,
                new String[] {"DeviceLogic.action_device_list_change" })
                .subscribe(new Consumer<DeviceAction>() {
                    @Override
                    public void accept(DeviceAction action) throws Exception {
                        DeviceListActivity.this.refreshDeviceList();
                    }
                });
        disposables.add(disposable1);
        // A confirmation request from the device logic carries ConfirmParams whose two views and
        // position feed the control confirm dialog.
        Disposable disposable2 = ActionBus.observeSingleAction(DeviceAction.class,
                new String[] {"DeviceLogic.action_control_confirm" })
                .subscribe(ActionBus.wrapConsumer(new Consumer<DeviceAction<ConfirmParams>>() {
                    @Override
                    public void accept(DeviceAction<ConfirmParams> action) throws Exception {
                        DeviceListActivity.this.showControlConfirmDialog((
                                action.getData()).getFirstView(), (
                                action.getData()).getSecondView(), (
                                action.getData()).getPosition());
                    }
                }));
        disposables.add(disposable2);
        // One subscription for six server-side event names, dispatched by name; grant and
        // disconnect events carry their payload in extra, the two report responses in data.
        Disposable disposable3 = ActionBus.observeSingleAction(ConnectServerAction.class,
                new String[] { "ConnectServerLogic.action_server_grant", "ConnectServerLogic.action_report_addition_state_response",
                        "ConnectServerLogic.server_lock_state_change", "ConnectServerLogic.action_report_state_response",
                        "ConnectServerLogic.action_client_disconnect", "ConnectServerLogic.action_client_remote_desktop_disconnect"})
                .subscribe(new Consumer<ConnectServerAction>() {
                    @Override
                    public void accept(ConnectServerAction action) throws Exception {
                        String str = action.getName();
                        switch (str) {
                            case "ConnectServerLogic.action_server_grant":
                                // The extra must be a non-null Boolean for the unboxing here;
                                // false closes the screen, true does nothing.
                                DeviceListActivity.this.onServerGrant((Boolean)action.getExtra());
                                break;
                            case "ConnectServerLogic.action_report_addition_state_response":
                                DeviceListActivity.this.onAdditionStateResponse((ReportParams)action
                                        .getData());
                                break;
                            case "ConnectServerLogic.server_lock_state_change":
                                // Reads the lock state from the connect mode again instead of
                                // taking it from the event.
                                DeviceListActivity.this.updateLockIcon(ServiceLocator.connectMode().isEnabled());
                                break;
                            case "ConnectServerLogic.action_client_disconnect":
                                DeviceListActivity.this.onClientDisconnect((DeviceConnection)action.getExtra());
                                break;
                            case "ConnectServerLogic.action_report_state_response":
                                DeviceListActivity.this.onStateResponse((ConfirmParams)action.getData());
                                break;
                            case "ConnectServerLogic.action_client_remote_desktop_disconnect":
                                DeviceListActivity.this.onRemoteDesktopDisconnect((DeviceConnection)action.getExtra());
                                break;
                            default:
                                break;
                        }
                    }
                });
        disposables.add(disposable3);
    }

    /**
     * Toggles touch authority for a row's device: a device not yet connected gets a dialog and is
     * granted on confirm, while a connected one is revoked at once without asking.
     */
    private void handleDeviceTouch(final View view)
    {
        // The row view's tag must hold the DeviceInfo; a missing tag is logged and the tap
        // ignored.
        DeviceInfo deviceInfo = (DeviceInfo)view.getTag();
        if (deviceInfo == null)
        {
            XlogManager.warn(this.tag, "handleDeviceTouch deviceInfo null.");
            return;
        }
        if (!deviceInfo.isConnected())
        {
            CustomDialog dialog = new CustomDialog.Builder(this)
                    .setTitle(getString(R.string.touch_authority_title))
                    .setMessage(getString(R.string.touch_authority_message, deviceInfo.getToken()))
                    .setCancelable(true)
                    .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            DeviceListActivity.onCancelAuthorityDialog(dialog, which);
                        }
                    })
                    .setPositiveButton(R.string.touch_authority_confirm,
                            (dialog1, which) -> onAuthorityConfirmed(view, dialog1, which))
                    .setOnDismissListener(dialog1 ->
                        onAuthorityDialogDismissed(dialog1)
                            ).create();
            // The tag lets dismissDialogIfMatches close this dialog when its device disconnects.
            dialog.setTag(deviceInfo);
            dialog.show();
            currentDialog = dialog;
            // Stored in both fields, so a client disconnect or a remote-desktop disconnect for
            // this device name dismisses it.
            pendingDialog = dialog;
            return;
        }
        setDeviceTouchAuthority(false, view);
    }

    /**
     * Asks before disconnecting one device; confirm posts report_state_normal with the clicked
     * view and reports the event.
     */
    private void showDeviceDisconnectDialog(final View view) {
        DeviceInfo deviceInfo = (DeviceInfo)view.getTag();
        CustomDialog dialog = new CustomDialog.Builder(this)
                .setTitle(getString(R.string.disconnect_title))
                .setMessage(getString(R.string.disconnect_device_message))
                .setCancelable(true)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DeviceListActivity.onCancelDeviceDialog(dialog, which);
                    }
                })
                .setPositiveButtonWithColor(
                        getString(R.string.disconnect),
                        getResources().getColor(R.color.dialog_warning),
                        (dialog2, which) -> onDisconnectConfirmed(view, dialog2, which))
                .setOnDismissListener(dialog1 ->
                        onDisconnectDialogDismissed(dialog1)
                ).create();
        // Only currentDialog points to this dialog, so only a client-disconnect event for the same
        // device name closes it.
        dialog.setTag(deviceInfo);
        dialog.show();
        currentDialog = dialog;
    }

    /**
     * Returns false at once when the error code is 5 or more; otherwise it selects a function from
     * the device's functions and returns whether indexOf of that function's state and the position
     * equals 16. E.g. error code 2 with indexOf giving 16 yields true, while error code 7 yields
     * false without looking at the functions.
     */
    private boolean isControlAllowed(DeviceInfo deviceInfo, int position) {
        boolean result = deviceInfo.getErrorCode() < 5;
        if (result) {
            Function function = ServiceLocator.device().selectFunction(deviceInfo.getFunctions());
            result = ServiceLocator.device().indexOf(function.getState(), position) == 16;
        }
        return result;
    }

    private void updateLockIcon(boolean locked) {
        if (locked) {
            this.lockButton.setImageResource(R.drawable.ic_locked);
            return;
        }
        this.lockButton.setImageResource(R.drawable.ic_unlocked);
    }

    /**
     * Re-enables both views, which onSubItemClick disabled, before asking; confirm runs the
     * runnable below, and no action is passed for the cancel button.
     */
    private void showControlConfirmDialog(View firstClicked, View secondClicked, int position) {
        firstClicked.setClickable(true);
        secondClicked.setClickable(true);
        ServiceLocator.view().showConfirmDialog(this, getString(R.string.control_confirm_title),
                getString(R.string.control_confirm_message, ServiceLocator.device().getDeviceId()),
                getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel),
                createControlConfirmRunnable(firstClicked, secondClicked, position), null, false);
    }

    /**
     * Builds a new ConfirmParams with the same views and position but with confirmed set to true,
     * so this post differs from onSubItemClick's first report_state request only by that flag.
     */
    private Runnable createControlConfirmRunnable(final View firstClicked, final View secondClicked, final int position) {
        return new Runnable() {
            @Override
            public void run() {
                ConfirmParams confirmParams = new ConfirmParams(firstClicked, secondClicked, position);
                confirmParams.setConfirmed(true);
                BaseAction baseAction = new ConnectServerAction<>("ConnectServerLogic.action_report_state");
                baseAction.setData(confirmParams);
                ActionBus.getInstance().postEvent(baseAction);
            }
        };
    }

    /**
     * Refills the shared list, has the adapter redraw every row, then updates the count from the
     * new size.
     */
    private void refreshDeviceList() {
        this.deviceList.clear();
        this.deviceList.addAll(ServiceLocator.device().getDevices());
        this.deviceAdapter.notifyDataSetChanged();
        this.deviceCountText.setText(getString(R.string.device_count, Integer.toString(deviceList.size())));
    }

    /**
     * Asks before leaving manager mode; the cancel event is reported when the dialog is shown,
     * before the user answers.
     */
    private void showCancelManagerDialog() {
        ServiceLocator.view().showConfirmDialog(this, getString(R.string.exit_manager_title),
                getString(R.string.exit_manager_message),
                getString(R.string.dialog_confirm),
                getString(R.string.dialog_cancel),
                createExitGrantRunnable(), null, false);
        FridayReportUtil.reportEvent("client_cancel_device_manager");
    }

    /**
     * On confirm, posts exit_grant and then closes this screen.
     */
    private Runnable createExitGrantRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.action_exit_grant"));
                DeviceListActivity.this.finish();
            }
        };
    }

    /**
     * Calls grant on the device service for this device, with the tapped position as control type,
     * and reads the state of the first function returned. State 16 reports a client-screen event;
     * otherwise the event name is "client_" plus the function type name, with the result text as
     * the result_str parameter, and nothing is reported if either lookup gives null. E.g. a
     * file-transfer function in state 18 reports "client_file" with "Reject".
     */
    private void reportControlResult(DeviceInfo deviceInfo, int control_type) {
        Function function = ServiceLocator.device().grant(deviceInfo, control_type, false).getFunctions()[0];
        if (function.getState() == 16) {
            FridayReportUtil.reportEvent("client_show_client_screen");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("client_");
        String function_type_name = getFunctionTypeName(function.getType(), deviceInfo.getRetryCount());
        if (function_type_name == null)
            return;
        stringBuilder.append(function_type_name);
        String result_str = getResultText(function.getState());
        if (result_str == null)
            return;
        FridayReportUtil.reportEventWithParam(stringBuilder.toString(), "result_str", result_str);
    }

    /**
     * Posts the lock change, then reports "off" when the connect mode says enabled right after the
     * post and "on" otherwise.
     */
    private void toggleServerLock() {
        ActionBus.getInstance().postEvent(new ConnectServerAction<>("ConnectServerLogic.change_server_lock_state"));
        FridayReportUtil.reportEventWithParam("client_lock_mode_switch", "switch_state",
                ServiceLocator.connectMode().isEnabled() ? "off" : "on");
    }

    /**
     * Re-enables the view in every case; on success it shows a looping loading animation and drops
     * its click listener so further taps do nothing.
     */
    private void onAdditionStateResponse(ReportParams reportParams) {
        ImageView imageView = (ImageView)reportParams.getView();
        imageView.setClickable(true);
        if (reportParams.isSuccess()) {
            imageView.setImageResource(R.drawable.ic_loading);
            imageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Handles the report_state response for a row: both views become clickable again, and on
     * success the first view is hidden and emptied while the second shows the loading animation;
     * both lose their click listeners.
     */
    private void onStateResponse(ConfirmParams confirmParams) {
        ImageView imageView = (ImageView)confirmParams.getFirstView();
        ImageView imageView2 = (ImageView)confirmParams.getSecondView();
        imageView.setClickable(true);
        imageView2.setClickable(true);
        if (confirmParams.isSuccess()) {
            imageView.setVisibility(View.INVISIBLE);
            imageView.setOnClickListener(null);
            imageView.setImageDrawable(null);
            imageView2.setImageResource(R.drawable.ic_loading);
            // Skips starting a second animation when one is already attached, e.g. when a success
            // response arrives twice for the same row.
            if (imageView2.getAnimation() == null)
                imageView2.startAnimation(AnimationUtils.loadAnimation(this, R.anim.loading));
            imageView2.setOnClickListener(null);
        }
    }

    private void onServerGrant(boolean isGranted) {
        if (!isGranted)
            finish();
    }

    /**
     * currentDialog may be any of the three dialogs, but only the tagged authority and
     * single-device dialogs can match.
     */
    private void onClientDisconnect(DeviceConnection deviceConnection) {
        dismissDialogIfMatches(currentDialog, deviceConnection);
    }

    /**
     * Checks only the touch-authority dialog.
     */
    private void onRemoteDesktopDisconnect(DeviceConnection deviceConnection) {
        dismissDialogIfMatches(pendingDialog, deviceConnection);
    }

    /**
     * Dismisses the dialog when its tagged device has the same name as the disconnected
     * connection; a null dialog or an untagged one is ignored.
     */
    private void dismissDialogIfMatches(CustomDialog dialog, DeviceConnection connection) {
        if (dialog == null)
            return;
        DeviceInfo deviceInfo = (DeviceInfo)dialog.getTag();
        if (deviceInfo == null)
            return;
        if (deviceInfo.getDeviceName().equals(connection.getDeviceName()))
            dialog.dismiss();
    }

    /**
     * Reports the event before posting the normal-state request with the disconnect-all button
     * view.
     */
    private void onDisconnectAllConfirmed(View view, DialogInterface dialog, int which) {
        FridayReportUtil.reportEvent("client_devices_disconnect_all");
        reportNormalState(view);
    }

    /**
     * Forgets the dialog however it closed, so later disconnect events don't touch a closed
     * dialog.
     */
    private void onDisconnectAllDismissed(DialogInterface dialog) {
        currentDialog = null;
    }

    /**
     * Grants touch authority for the device tagged on the row view.
     */
    private void onAuthorityConfirmed(View view, DialogInterface dialog, int which) {
        setDeviceTouchAuthority(true, view);
    }

    /**
     * Clears both fields; after this a remote-desktop disconnect has no dialog to dismiss.
     */
    private void onAuthorityDialogDismissed(DialogInterface dialog) {
        currentDialog = null;
        pendingDialog = null;
    }

    /**
     * Posts the normal-state request for this view before reporting the event.
     */
    private void onDisconnectConfirmed(View view, DialogInterface dialog, int which) {
        reportNormalState(view);
        FridayReportUtil.reportEvent("client_devices_disconnect");
    }

    private void onDisconnectDialogDismissed(DialogInterface dialog) {
        currentDialog = null;
    }

    /**
     * Posts action_report_state_normal with the tapped view in extra; the disconnect and
     * touch-authority flows all end here.
     */
    private void reportNormalState(View deviceHolder) {
        BaseAction baseAction = new ConnectServerAction<>("ConnectServerLogic.action_report_state_normal");
        baseAction.setExtra(deviceHolder);
        ActionBus.getInstance().postEvent(baseAction);
    }

    /**
     * The view's tag must hold a DeviceInfo; its connected flag is changed before the event is
     * posted, so the flag already holds the new value when the request goes out.
     */
    private void setDeviceTouchAuthority(boolean allowed, View deviceHolder) {
        DeviceInfo deviceInfo = (DeviceInfo)deviceHolder.getTag();
        deviceInfo.setConnected(allowed);
        reportNormalState(deviceHolder);
        FridayReportUtil.reportEventWithParam("client_touch_authority", "switch_state", allowed ? "on" : "off");
    }

    /**
     * Dispatches the four title-bar buttons by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
            // The exit is reported after finish is requested; finish doesn't stop this method, so
            // the report still runs.
            FridayReportUtil.reportEvent("client_exit_device_list");
            return;
        }
        if (view.getId() == R.id.manage) {
            showCancelManagerDialog();
            return;
        }
        if (view.getId() == R.id.lock) {
            toggleServerLock();
            return;
        }
        if (view.getId() == R.id.id_disconnect_all) {
            showDisconnectAllDialog(view);
            return;
        }
    }

    /**
     * Asks the device logic for a check with extra TRUE, clears both notifications with code 1,
     * then finds the views; initViews must run before anything calls updateLockIcon, which uses
     * lockButton.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        BaseAction baseAction = new DeviceAction<>("DeviceLogic.action_check_request");
        baseAction.setExtra(Boolean.TRUE);
        ActionBus.getInstance().postEvent(baseAction);
        DeviceUtils.clearNotificationOutside(1);
        DeviceUtils.clearNotificationInside(1);
        initViews();
        initRecyclerView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the running screen gets a new intent it clears the inside notification with code 2,
        // not 1 as in onCreate, and reloads the list.
        handleReentry(2);
    }

    /**
     * Clears the new-request panel shown with the given dismiss code and the system notification
     * that led back here, then shows the current device list.
     */
    private void handleReentry(int dismissCode) {
        DeviceUtils.clearNotificationInside(dismissCode);
        DeviceUtils.clearNotificationOutside(1);
        refreshDeviceList();
    }

    @Override
    protected View getTitleBarView() {
        return findViewById(R.id.title_bar);
    }

    @Override
    protected boolean shouldHandleBack() {
        return false;
    }

    /**
     * Left empty; together with shouldHandleBack returning false, this screen adds no back-key
     * behaviour of its own.
     */
    @Override
    protected void handleBackKey() {}

    /**
     * Disables both views so repeat taps are ignored while a request is open; the close button's
     * tag supplies the device.
     */
    @Override
    public void onSubItemClick(View deviceHolder, View closeButton, int position) {
        deviceHolder.setClickable(false);
        closeButton.setClickable(false);
        DeviceInfo deviceInfo = (DeviceInfo)closeButton.getTag();
        // When the check returns true, a toast is shown and both views are re-enabled at once;
        // otherwise an unconfirmed report_state is posted and the views stay disabled until
        // onStateResponse or showControlConfirmDialog re-enables them.
        if (isControlAllowed(deviceInfo, position)) {
            // The message is the device token followed by the suffix, a newline and the hint.
            ToastUtil.showShortMessage(this, deviceInfo.getToken() + getString(R.string.control_unavailable_suffix)
                    + "\n"
                    + getString(R.string.control_unavailable_hint));
            deviceHolder.setClickable(true);
            closeButton.setClickable(true);
        } else {
            ConfirmParams confirmParams = new ConfirmParams(deviceHolder, closeButton, position);
            BaseAction baseAction = new ConnectServerAction<>("ConnectServerLogic.action_report_state");
            baseAction.setData(confirmParams);
            ActionBus.getInstance().postEvent(baseAction);
            // Clears the inside notification with code 2 and the outside one with code 1, the same
            // codes handleReentry uses on a new intent.
            DeviceUtils.clearNotificationInside(2);
            DeviceUtils.clearNotificationOutside(1);
        }
        // The control result is reported in both branches.
        reportControlResult(deviceInfo, position);
    }

    /**
     * Dispatches taps on row sub-views by view id; any other id is ignored.
     */
    @Override
    public void onNormalClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_second_action) {
            // Stays disabled until onAdditionStateResponse makes it clickable again.
            view.setClickable(false);
            BaseAction baseAction =
                    new ConnectServerAction<>("ConnectServerLogic.action_report_addition_state");
            ReportParams reportParams = new ReportParams();
            reportParams.setView(view);
            baseAction.setData(reportParams);
            ActionBus.getInstance().postEvent(baseAction);
            FridayReportUtil.reportEvent("client_media_close");
            return;
        }
        if (i == R.id.disconnect_btn) {
            showDeviceDisconnectDialog(view);
            return;
        }
        if (i == R.id.device_touch_enable) {
            handleDeviceTouch(view);
            return;
        }
    }

    /**
     * Maps 19 to "Close" and 18 to "Reject"; 17 leaves the switch and returns "Agree", and any
     * other state gives null, which makes reportControlResult skip the report.
     */
    private String getResultText(int state) {
        switch (state) {
            default:
                return null;
            case 19:
                return "Close";
            case 18:
                return "Reject";
            case 17:
                break;
        }
        return "Agree";
    }

    /**
     * Maps a protocol command type to the report-name suffix; both cast types share
     * "screen_mirroring", and unknown types give null so no report is made.
     */
    private String getFunctionTypeName(int type, int retryCount) {
        switch (type) {
            default:
                return null;
            case ProtocolConstant.FileTransfer.COMMAND_TYPE_FILE_TRANSFER:
                return "file";
            case ProtocolConstant.ImageCast.COMMAND_TYPE_IMAGE_CAST:
                return "photo";
            case ProtocolConstant.VideoCast.COMMAND_TYPE_MEDIA_CAST:
                return "media";
            case ProtocolConstant.CameraCast.COMMAND_TYPE_CAMERA_CAST:
                return "camera";
            case ProtocolConstant.AirplayCast.COMMAND_TYPE_AIRPLAY_CAST:
                return "screen_mirroring";
            case ProtocolConstant.TalretecCast.COMMAND_TYPE_TALRETEC_CAST:
                return "screen_mirroring";
            case ProtocolConstant.RemoteDesktop.COMMAND_TYPE_REMOTE_DESKTOP:
                // For remote desktop the name depends on the device's retry count: 13 gives
                // "screen_copy", any other count "desktop_mirroring".
                if (retryCount == 13)
                    return "screen_copy";
                return "desktop_mirroring";
            case ProtocolConstant.RemoteControl.COMMAND_TYPE_REMOTE_CONTROL:
                // Remote control leaves the switch and gets the shared "control" name below.
                break;
        }
        return "control";
    }
}
