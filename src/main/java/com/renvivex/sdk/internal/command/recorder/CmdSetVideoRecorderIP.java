/*
 * Command object wrapping one SDKVideoRecorderNetworkInfo, the type nested in
 * ISDKVideoRecorderHelper.
 */
package com.renvivex.sdk.internal.command.recorder;

import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetVideoRecorderIP implements SDKParsable {
    public ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info;

    /**
     * Private, so outside code must pass an info object.
     */
    private CmdSetVideoRecorderIP() {
    }

    /**
     * Keeps the caller's reference rather than a copy; null is stored as null.
     */
    public CmdSetVideoRecorderIP(ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo info) {
        this();
        this.info = info;
    }
}
