/*
 * Hidden log viewer. onLogTriggered counts calls and opens a dialog on the fifth call, provided
 * each call came within a second of the one before. Each call pushes back a delayed message that
 * resets the counter. The dialog lists the files in the app's external "log" directory. Tapping
 * one opens it in an external viewer through a FileProvider URI with read permission granted, and
 * the negative button deletes every listed file.
 */
package com.renvivex.swstclient.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.renvivex.infocus.client.R;

import java.io.File;

/**
 * 显示log文件列表的dialog
 */
public class LogFileDialog {
    private Activity activity;
    private int clickCount;
    /**
     * The only message code the handler acts on.
     */
    private static final int MSG_RESET_COUNTER = 547;
    private static final int RESET_DELAY_MS = 1000;
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this object must
     * be created on a thread that has one, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_COUNTER) {
                clickCount = 0;
            }
        }
    };

    public LogFileDialog(Activity act) {
        activity = act;
    }

    private void showLogDialog() {
        // Returns silently, with no dialog, when the directory is missing or is not a directory.
        File dir = new File(activity.getExternalFilesDir("log").getPath());
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        String[] items = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            items[i] = files[i].getName();
        }

        // The listeners use this array, so the tapped index maps directly to the file in the same
        // position as its name.
        final File[] finalFiles = files;

        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Dialog)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The authority is the package name plus ".fileProvider"; it must match
                        // the provider's declared authority, or no URI can be made.
                        Uri uri = FileProvider.getUriForFile(activity,
                                activity.getPackageName() + ".fileProvider", finalFiles[which]);
                        intent.setDataAndType(uri, "text/plain");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(intent);
                    }
                }).setPositiveButton(R.string.desktop_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton("clear all log", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes only the files listed when the dialog opened; files created
                        // later are untouched.
                        for (File f : finalFiles) {
                            if (f.exists()) {
                                f.delete();
                            }
                        }
                        dialog.dismiss();
                    }
                }).setCancelable(false)
                .create();
        dialog.show();
        // After show, the window height is overridden with a dimension resource; the width stays
        // as the theme sets it.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = activity.getResources().getDimensionPixelSize(R.dimen.logger_dialog_height);
        window.setAttributes(layoutParams);
    }

    public void onLogTriggered() {
        // Example: calls at 0, 0.5, 0.9, 1.3 and 1.8 s are each within 1 s of the previous one, so
        // the fifth opens the dialog. A gap over 1 s lets the message fire and reset the count to
        // 0.
        handler.removeMessages(MSG_RESET_COUNTER);
        handler.sendEmptyMessageDelayed(MSG_RESET_COUNTER, RESET_DELAY_MS);
        clickCount++;
        if (clickCount == 5) {
            clickCount = 0;
            showLogDialog();
        }
    }
}
