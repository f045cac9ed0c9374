/*
 * Command carrying an int id, a Rect and an ignoreDwm flag; the Rect is stored by reference, not
 * copied.
 */
package com.renvivex.sdk.internal.command.touch;

import android.graphics.Rect;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdAddOrUpdateNoTouchArea implements SDKParsable {
    public int id;
    public Rect rect;
    public boolean ignoreDwm;

    private CmdAddOrUpdateNoTouchArea() {
    }

    /**
     * This two-argument form leaves ignoreDwm at its default, false.
     */
    public CmdAddOrUpdateNoTouchArea(int id, Rect rect) {
        this();
        this.id = id;
        this.rect = rect;
    }

    public CmdAddOrUpdateNoTouchArea(int id, Rect rect, boolean ignoreDwm) {
        this();
        this.id = id;
        this.rect = rect;
        this.ignoreDwm = ignoreDwm;
    }
}
