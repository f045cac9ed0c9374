/*
 * Static helpers that build and show Android dialogs and resize views. The simple message dialogs
 * are AlertDialogs that neither back nor an outside touch can cancel, so the button is the only
 * way out; it dismisses the dialog and then runs an optional callback. Two static slots,
 * lockDialog and sharedDialog, each hold at most one dialog across calls. The dismiss methods
 * close the held dialog if it is showing and then clear the slot. showLockDialog fills its slot
 * only when it is empty, and a dismiss listener empties it again so that a later call can show a
 * new lock dialog.
 */
package com.renvivex.swstclient.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.renvivex.infocus.client.R;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.swstclient.ClientSettings;
import com.renvivex.swstclient.dialog.RenameDeviceDialog;
import com.renvivex.swstclient.module.base.util.AppConstants;
import com.renvivex.swstclient.module.base.util.DeviceUtils;
import com.renvivex.swstclient.module.base.util.PreferenceUtil;
import com.renvivex.swstclient.module.base.util.ToastUtil;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.view.UpdateDialog;

import device.LocalDeviceInfo;
import appcore.ActivityLifecycle;
import app.services.ServiceLocator;

public class DialogHelper {
    /**
     * Lock dialog currently held, or null; set by showLockDialog and cleared by its dismiss
     * listener or by dismissLockDialog.
     */
    private static Dialog lockDialog;
    /**
     * Slot emptied by dismissSharedDialog, which first closes the dialog if it is still showing.
     */
    private static Dialog sharedDialog;

    /**
     * The class has only static members, so the constructor is private.
     */
    private DialogHelper() {

    }
    /**
     * Builds but does not show a single-button dialog whose message is filled with
     * ServiceLocator.device().getLimit() as a string; the caller must call show() itself.
     */
    public static Dialog createMaxDevicesDialog(Context context, final ActivityLifecycle callback) {
        Dialog dialog = new AlertDialog.Builder(context,R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(context.getString(R.string.mirror_maxdevice,
                        String.valueOf(ServiceLocator.device().getLimit())))
                .setPositiveButton(R.string.desktop_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed first and the callback runs after; a null
                        // callback is skipped.
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onDialogConfirmed();
                        }
                    }
                }).create();
        // With cancel and outside-touch cancel both off, the OK button is the only exit, so
        // onDialogConfirmed is the single path out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void dismissSharedDialog() {
        // Can be called when nothing is held: the isShowing check skips dismiss for a hidden
        // dialog, and the slot is nulled in every case.
        if (sharedDialog != null && sharedDialog.isShowing()) {
            sharedDialog.dismiss();
        }
        sharedDialog = null;
    }

    public static void dismissLockDialog() {
        if (lockDialog != null && lockDialog.isShowing()) {
            lockDialog.dismiss();
        }
        lockDialog = null;
    }

    /**
     * Sets the window width to fraction w of the screen width, with the cast truncating; for
     * example, w = 0.8 on a 1080-pixel screen gives (int)(864.0) = 864.
     */
    public static void setDialogWidth(Dialog dialog,
                               float w) {

        final WindowManager.LayoutParams attrs = dialog.getWindow()
                .getAttributes();
        attrs.width = (int)(w*DeviceUtils.getScreenWidthForContext(dialog.getContext()));
        dialog.getWindow().setAttributes(attrs);
    }

    /**
     * 设置指定视图的高度
     */
    public static void setViewHeight(View view, int height) {
        // Passing -1 for the width leaves it unchanged, because setViewSize only writes
        // non-negative sizes.
        setViewSize(view, -1, height);
    }

    /**
     * 设置指定视图的margin
     *
     * @param view 目标视图
     */
    public static void setViewMargins(View view, int left, int top, int right, int bottom) {
        // The cast requires the view's layout params to be MarginLayoutParams; any other type
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        // Editing the params in place does not relayout on its own, so a layout pass is requested
        // here.
        view.requestLayout();
    }

    /**
     * 设置指定视图的宽度和高度,设置-1表示不更改对应高度或宽度
     */
    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Negative values mean "keep current", which also means MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) cannot be set through this method.
        if (width >= 0) {
            lp.width = width;
        }
        if (height >= 0) {
            lp.height = height;
        }
        view.setLayoutParams(lp);
    }

    /**
     * 设置指定视图的宽度
     */
    public static void setViewWidth(View view, int width) {
        setViewSize(view, width, -1);
    }

    /**
     * Shows a CustomDialog in which the title, the message and each button are added only when
     * their text is non-empty; passing null or "" as cancelText gives a one-button dialog. Both
     * actions are optional and are skipped when null.
     */
    public static Dialog showAlertDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable acceptAction, Runnable cancelAction, boolean isCancelable) {
        CustomDialog.Builder dlgBuilder = new CustomDialog.Builder(context).setCancelable(isCancelable);
        if (!TextUtils.isEmpty(title)) {
            dlgBuilder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            dlgBuilder.setMessage(msg);
        }
        if (!TextUtils.isEmpty(acceptText)) {
            dlgBuilder.setPositiveButton(acceptText, (dialog, which) -> {
                if (acceptAction != null) {
                    acceptAction.run();
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            dlgBuilder.setNegativeButton(cancelText, (dialog, which) -> {
                if (cancelAction != null) {
                    cancelAction.run();
                }
            });
        }
        // The dialog is shown before it is returned, so the caller receives a live dialog it can
        // dismiss.
        Dialog dlg = dlgBuilder.create();
        dlg.show();
        return dlg;
    }

    /**
     * Resolves the string resource and passes it down through showMessage to
     * showMessageWithButton, which ends with a non-cancelable dialog whose button is labelled
     * desktop_ok.
     */
    public static Dialog showMessageRes(Context context,
                                        int msg, final Runnable confirmRunnable){
        return showMessage(context, context.getString(msg), confirmRunnable);
    }

    public static Dialog showMessage(Context context,
                                     String msg, final Runnable confirmRunnable) {
        return showMessageWithButton(context, msg, context.getString(R.string.desktop_ok), confirmRunnable);
    }

    /**
     * Shows a non-cancelable single-button dialog with a caller-chosen button label; clicking
     * dismisses it and then runs the action if it is not null.
     */
    public static Dialog showMessageWithButton(Context context, String message, String controlMsg, final Runnable action) {
        Dialog dialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(message)
                .setPositiveButton(controlMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (action != null) {
                            action.run();
                        }
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The width is applied after show(), on the live window, as AppConstants.CLARITY_THRESHOLD
        // times the screen width.
        DialogHelper.setDialogWidth(dialog, AppConstants.CLARITY_THRESHOLD);
        return dialog;
    }
    /**
     * Opens the rename dialog pre-filled with the local device name. On save it stores
     * key_modify_device_name = true, shows one of two toasts depending on whether ClientSettings
     * reports a connection, and then runs onSaved if one was given.
     */
    public static void showModifyNameDialog(Context appContext, Runnable onSaved) {
        new RenameDeviceDialog.Builder(appContext, false)
                .setDeviceName(LocalDeviceInfo.getInstance().getDeviceName())
                .setOnSaveListener(v -> {
                    PreferenceUtil.putBoolean("key_modify_device_name", true);
                    if (ClientSettings.getInstance().isConnected()) {
                        ToastUtil.showShortMessage(appContext, appContext.getString(R.string.settings_name_master_save_tips));
                    } else {
                        ToastUtil.showShortMessage(appContext, appContext.getString(R.string.settings_name_save_tips));
                    }
                    if (onSaved != null) {
                        onSaved.run();
                    }
                }).build().show();
    }
    /**
     * Shows an update dialog titled with the found app version and described by the PlayAppInfo;
     * the listener is attached as the update action.
     */
    public static void showUpdateDialog(PlayAppInfo playAppInfo, Context context, View.OnClickListener actionRunnable) {
        UpdateDialog updateDialog = new UpdateDialog.Builder(context)
                .setTitle(context.getString(R.string.update_new_version_found, playAppInfo.getAppVersion()))
                .setDescription(playAppInfo.getDescription())
                .setOnUpdateListener(actionRunnable)
                .build();
        updateDialog.show();
    }

    public static void showLockDialog(Context context, final Runnable onExit) {
        // While a lock dialog is held, further calls return without showing anything, even if the
        // held one is not visible.
        if (lockDialog != null) {
            return;
        }
        lockDialog = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog)
                .setMessage(R.string.desktop_lock)
                .setPositiveButton(R.string.desktop_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onExit.run();
                    }
                }).create();
        // The slot is cleared on every dismiss, whether from the button or from dismissLockDialog,
        // so the next call builds a fresh dialog.
        lockDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lockDialog = null;
            }
        });
        // Not cancelable, so the exit button is the only way for the user to leave.
        lockDialog.setCancelable(false);
        lockDialog.setCanceledOnTouchOutside(false);
        lockDialog.show();
    }
}
