package com.renvivex.swstclient.module.base.component.params;

import android.view.View;

/**
 * Carries the two views of a device row (the clicked holder and its close button) with the
 * control position to ConnectServerLogic, and the grant result back to the device list.
 */
public class ConfirmParams {

    private final View firstView;

    private final View secondView;

    private int position;

    /**
     * Set once the user has confirmed the control dialog; the grant then goes out without asking
     * again.
     */
    private boolean confirmed;

    private boolean success;

    /**
     * A control request for the given position, not yet confirmed.
     */
    public ConfirmParams(View firstView, View secondView, int position) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.position = position;
    }

    /**
     * The response to a control request: whether the grant was sent.
     */
    public ConfirmParams(View firstView, View secondView, boolean success) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.success = success;
    }

    public View getFirstView() {
        return firstView;
    }

    public View getSecondView() {
        return secondView;
    }

    public int getPosition() {
        return position;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isSuccess() {
        return success;
    }
}
