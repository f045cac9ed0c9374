/*
 * Pairs a UsbPort with an SDKUSBSource as one parsable command payload; both public fields are set
 * together by the constructor.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUSBSource;

public class CmdSetUsbSource implements SDKParsable {
    public UsbPort usbType;
    public SDKUSBSource usbSource;

    private CmdSetUsbSource() {
    }

    public CmdSetUsbSource(UsbPort usbType, SDKUSBSource usbSource) {
        this();
        this.usbType = usbType;
        this.usbSource = usbSource;
    }
}
