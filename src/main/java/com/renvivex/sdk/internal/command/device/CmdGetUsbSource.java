/*
 * Names which UsbPort to query, held in the public field type as a parsable payload.
 */
package com.renvivex.sdk.internal.command.device;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdGetUsbSource implements SDKParsable {
    public UsbPort type;

    private CmdGetUsbSource() {
    }

    public CmdGetUsbSource(UsbPort type) {
        this();
        this.type = type;
    }
}
