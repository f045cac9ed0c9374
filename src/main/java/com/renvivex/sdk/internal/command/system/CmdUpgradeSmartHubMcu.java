/*
 * Command carrying a usbDevice string, which stays null when built with the no-arg constructor.
 */
package com.renvivex.sdk.internal.command.system;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdUpgradeSmartHubMcu implements SDKParsable {
    public String usbDevice;

    public CmdUpgradeSmartHubMcu() {
    }

    public CmdUpgradeSmartHubMcu(String usbDevice) {
        this.usbDevice = usbDevice;
    }
}
