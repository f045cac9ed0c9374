/*
 * Push-message client supplying two hooks of the push SDK's base class. createDialog renders a
 * message with the app's CustomDialog, and openPage maps a page tag carried by a message to a
 * screen or URL. A dialog button is added only when the message has both an action and a non-empty
 * label for that side. A tap passes that action back to handleAction.
 */
package com.renvivex.swstclient.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.talretec.messagepushsdk.PushManager;
import com.talretec.messagepushsdk.model.MessageModel;
import com.renvivex.infocus.client.R;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.view.CustomDialog;
import com.renvivex.swstclient.module.settings.activity.AboutActivity;
import com.renvivex.swstclient.module.settings.activity.SettingsActivity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import navigation.DeviceListLauncher;
import web.UrlOpener;

public class PushManagerClient extends PushManager {
    private static final String TAG = "PushManagerClient";

    public PushManagerClient(@NonNull Context context, boolean isTestMode) {
        super(context, false, isTestMode);
    }

    /**
     * Looks up the action when tapped rather than when the dialog is built; the dialog arguments
     * are unused.
     */
    private void onPositiveClicked(MessageModel message, DialogInterface dialogInterface, int which) {
        handleAction(message.getPositiveAction());
    }

    private void onNegativeClicked(MessageModel message, DialogInterface dialogInterface, int which) {
        handleAction(message.getNegativeAction());
    }

    @NonNull
    @Override
    public Dialog createDialog(@NonNull MessageModel.LocalizedContent localizedContent,
                               @NonNull MessageModel message) {

        // Title, body and cancelability come straight from the localized content and the message.
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext())
                .setTitle(localizedContent.getTitle())
                .setMessage(localizedContent.getContent())
                .setCancelable(message.isCancelable());
        // Both conditions are needed; a message with an action but an empty label gets no button
        // for it. A dialog with neither button can still be closed only if the message is
        // cancelable.
        if (message.getPositiveAction() != null && !TextUtils.isEmpty(localizedContent.getPositiveButtonText())) {
            builder.setNegativeButton(localizedContent.getPositiveButtonText(),
                    (dialogInterface, which) -> onPositiveClicked(message, dialogInterface, which));
        }
        if (message.getNegativeAction() != null && !TextUtils.isEmpty(localizedContent.getNegativeButtonText())) {
            builder.setPositiveButton(localizedContent.getNegativeButtonText(),
                    (dialogInterface, which) -> onNegativeClicked(message, dialogInterface, which));
        }

        return builder.create();
    }

    @Override
    public void openPage(@Nullable String pageTag) {
        // Comparing against the literal first keeps a null tag from throwing; null falls through
        // to the error log.
        if ("about".equals(pageTag)){
            getContext().startActivity(new Intent(getContext(), AboutActivity.class));
        } else if ("setting".equals(pageTag)) {
            getContext().startActivity(new Intent(getContext(), SettingsActivity.class));
        } else if ("device".equals(pageTag)) {
            DeviceListLauncher.open();
        } else if ("userExp".equals(pageTag)) {
            // Opens the user-experience plan URL with its title, both taken from string resources.
            UrlOpener.open(getContext().getString(R.string.user_experience_plan_title),
                    getContext().getString(R.string.url_of_user_experience_plan));
        } else {
            XlogManager.error(TAG, "Can't launch page with tag:" + pageTag);
        }
    }
}
