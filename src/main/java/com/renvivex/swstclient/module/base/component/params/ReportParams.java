package com.renvivex.swstclient.module.base.component.params;

import android.view.View;

/**
 * Carries the clicked close view of a device row to ConnectServerLogic, and back with whether the
 * close request was sent.
 */
public class ReportParams {

    private View view;

    private boolean success;

    public ReportParams() {
    }

    public ReportParams(View view, boolean success) {
        this.view = view;
        this.success = success;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isSuccess() {
        return success;
    }
}
