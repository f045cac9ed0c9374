/*
 * Carries the input source that the device is to be synchronised with, in a public field set by
 * the single public constructor.
 */
package com.renvivex.sdk.internal.command.source;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 将设备与输入源同步
 */
public class CmdSyncDeviceWithSource implements SDKParsable {

    /**
     * 输入源
     */
    public SourceManager.InputSource sourceItem;

    private CmdSyncDeviceWithSource() {

    }

    public CmdSyncDeviceWithSource(SourceManager.InputSource sourceItem) {
        this();
        this.sourceItem = sourceItem;
    }
}
