/*
 * Declares a UI helper service for dialogs, loading indicators, toasts, alerts and view layout.
 * Callbacks are plain Runnables (onOk, positive, negative, onCancel, dismiss), so callers pass
 * actions rather than listener objects. dismissLoading takes no argument, so it can only close a
 * loading indicator that the implementation itself keeps after showLoading.
 */
package com.renvivex.swstclient.module.base.api;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.renvivex.swstclient.module.base.serviceloader.IServiceInterface;

import appcore.ActivityLifecycle;

public interface IViewHelper extends IServiceInterface {
    Dialog createDialog(Context context, String message, String controlMsg, Runnable onOk);

    Dialog createDialogWithParams(Context context, ActivityLifecycle params);

    void showConfirmDialog(Context context, String title, String msg, String acceptText, String cancelText, Runnable positive, Runnable negative, boolean canceledOutside);

    void showMessageDialog(Context context, String message, Runnable ok);

    void showLoading(Context context, Runnable onCancel);

    void dismissLoading();

    void showToast(Context context, int resId, Runnable dismiss);

    void showAlert(Context context, Runnable dismiss);

    void setDialogAlpha(Dialog dialog, float alpha);

    void setViewVisibility(View view, int visibility);

    /**
     * Takes a width, a height and two margins, top and end; on Android, end is the side that
     * follows the layout direction rather than a fixed right.
     */
    void setViewBounds(View view, int width, int height, int topMargin, int endMargin);

}
