/*
 * Command object pairing a boolean availability flag with a package name string.
 */
package com.renvivex.sdk.internal.command.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSendUSBStatus implements SDKParsable {
    public boolean usbDeviceAvailable;
    public String packageName;

    private CmdSendUSBStatus() {
    }

    /**
     * Both values are stored as passed; a null package name stays null.
     */
    public CmdSendUSBStatus(boolean usbDeviceAvailable, String packageName) {
        this();
        this.usbDeviceAvailable = usbDeviceAvailable;
        this.packageName = packageName;
    }
}
