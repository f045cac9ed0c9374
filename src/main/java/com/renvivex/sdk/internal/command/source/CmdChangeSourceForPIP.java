/*
 * Carries an input source and the Rect area it should be shown in as a picture-in-picture window,
 * both public and set by the single public constructor.
 */
package com.renvivex.sdk.internal.command.source;

import android.graphics.Rect;

import com.renvivex.sdk.interfaces.SourceManager;
import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdChangeSourceForPIP implements SDKParsable {

    /**
     * 输入源
     */
    public SourceManager.InputSource sourceItem;

    /**
     * 要显示的窗口区域
     */
    public Rect location;

    private CmdChangeSourceForPIP() {

    }

    public CmdChangeSourceForPIP(SourceManager.InputSource sourceItem, Rect location) {
        this();
        this.sourceItem = sourceItem;
        this.location = location;
    }
}
