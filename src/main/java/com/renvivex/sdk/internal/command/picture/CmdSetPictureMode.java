/*
 * Carries the picture mode to apply in a public field; the single public constructor sets it, and
 * within the class the private one is called only from there.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 设置画面模式
 */
public class CmdSetPictureMode implements SDKParsable {
    /**
     * 画面模式类型
     */
    public PictureManager.PictureMode pictureMode;

    private CmdSetPictureMode() {

    }

    public CmdSetPictureMode(PictureManager.PictureMode pictureMode) {
        this();
        this.pictureMode = pictureMode;
    }
}
