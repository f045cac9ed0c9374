/*
 * Carries two independent flags, androidEnable and toolbarEnable, as one parsable command payload.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetAndroidEnable implements SDKParsable {
    private boolean androidEnable;
    private boolean toolbarEnable;

    /**
     * Leaves both flags false; the two-argument constructor sets both at once and does not chain
     * to this one.
     */
    public CmdSetAndroidEnable() {
    }

    public boolean isAndroidEnable() {
        return androidEnable;
    }

    public boolean isToolbarEnable() {
        return toolbarEnable;
    }

    public void setAndroidEnable(boolean androidEnable) {
        this.androidEnable = androidEnable;
    }

    public void setToolbarEnable(boolean toolbarEnable) {
        this.toolbarEnable = toolbarEnable;
    }


    public CmdSetAndroidEnable(boolean androidEnable, boolean toolbarEnable) {
        this.androidEnable = androidEnable;
        this.toolbarEnable = toolbarEnable;
    }
}
