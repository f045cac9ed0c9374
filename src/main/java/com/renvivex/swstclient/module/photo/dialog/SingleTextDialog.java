/*
 * Shows one message using the same layout and view lookup as BaseTextDialog, and inherits its
 * sizing and non-cancelable setup.
 */
package com.renvivex.swstclient.module.photo.dialog;

import android.content.Context;

import com.renvivex.infocus.client.R;

public class SingleTextDialog extends BaseTextDialog {

    public SingleTextDialog(Context context, boolean isHorizontal) {
        super(context, isHorizontal);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.dialog_single_text);
        messageView = findViewById(R.id.message);
    }
}
