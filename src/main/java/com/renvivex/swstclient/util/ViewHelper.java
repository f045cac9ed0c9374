/*
 * Adapter implementing IViewHelper. Each method forwards its arguments, in the same order, to a
 * static DialogHelper method. It is registered with ARouter under this path. init does nothing,
 * and the class keeps no state.
 */
package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.renvivex.swstclient.module.base.api.IViewHelper;

import appcore.ActivityLifecycle;

@Route(path = "/main/viewHelper")
public class ViewHelper implements IViewHelper {

    @Override
    public void init(Context context) {
    }

    @Override
    public void dismissLoading() {
        DialogHelper.dismissLockDialog();
    }

    @Override
    public void showLoading(Context context, Runnable runnable) {
        DialogHelper.showLockDialog(context, runnable);
    }

    @Override
    public void showToast(Context context, int message, Runnable confirmRunnable) {
        // Takes a string resource id and shows it through showMessageRes with a confirm runnable.
        DialogHelper.showMessageRes(context, message, confirmRunnable);
    }

    @Override
    public void showMessageDialog(Context context, String message, Runnable confirmRunnable) {
        DialogHelper.showMessage(context, message, confirmRunnable);
    }

    @Override
    public void showConfirmDialog(Context context, String title, String msg,
                                  String acceptText, String cancelText, Runnable acceptAction,
                                  Runnable cancelAction, boolean isCancelable) {
        DialogHelper.showAlertDialog(context, title,
                msg,acceptText,cancelText,acceptAction,cancelAction,isCancelable);
    }

    @Override
    public Dialog createDialog(Context context, String message, String controlMsg,
                               Runnable confirmRunnable) {
        // Returns whatever Dialog showMessageWithButton produces.
        return DialogHelper.showMessageWithButton(context,message,controlMsg,confirmRunnable);
    }

    @Override
    public Dialog createDialogWithParams(Context context, ActivityLifecycle listener) {
        // Hands the lifecycle listener to the max-devices dialog builder.
        return DialogHelper.createMaxDevicesDialog(context,listener);
    }

    @Override
    public void setViewBounds(View view, int left, int top, int right, int bottom) {
        DialogHelper.setViewMargins(view,left,top,right,bottom);
    }

    @Override
    public void setViewVisibility(View view, int width) {
        // The int is passed to setViewWidth as a width; this method sets no visibility.
        DialogHelper.setViewWidth(view,width);
    }

    @Override
    public void setDialogAlpha(Dialog dialog, float sizeOfScreenWidth) {
        // The float goes to setDialogWidth; no alpha is set here.
        DialogHelper.setDialogWidth(dialog,sizeOfScreenWidth);
    }

    @Override
    public void showAlert(Context context, Runnable confirmRunnable) {
        // Opens the name-editing dialog. SettingsActivity's device row passes refreshDeviceName
        // here as the confirm runnable.
        DialogHelper.showModifyNameDialog(context, confirmRunnable);
    }
}
