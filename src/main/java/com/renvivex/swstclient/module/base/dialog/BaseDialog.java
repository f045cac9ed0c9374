/*
 * Base for the app's dialogs. It builds a Dialog with R.style.DialogStyle and lets the subclass
 * create its views. It then sizes the window from the dialog_width and dialog_height dimensions,
 * centered. Last, it lets the subclass adjust those layout parameters, so whatever
 * applyLayoutParams sets wins over the resource size.
 */
package com.renvivex.swstclient.module.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import com.renvivex.infocus.client.R;

public abstract class BaseDialog extends Dialog {

    protected boolean fullScreen;

    protected BaseDialog(Context context, boolean fullScreen) {
        super(context, R.style.DialogStyle);
        // Assigned before initViews, so the subclass hook can already read it.
        this.fullScreen = fullScreen;
        // Runs inside this super constructor, before the subclass constructor body and field
        // initializers; a subclass field assigned here must have no initializer, or that
        // initializer would overwrite it.
        this.initViews();

        this.applySizeFromResources(context);

        applyLayoutParams();
    }

    private void applySizeFromResources(Context context) {

        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();


        int width = context.getResources().getDimensionPixelSize(R.dimen.dialog_width);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dialog_height);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.gravity = Gravity.CENTER;

        this.getWindow().setAttributes(layoutParams);
    }

    protected abstract void applyLayoutParams();

    protected abstract void initViews();

}
