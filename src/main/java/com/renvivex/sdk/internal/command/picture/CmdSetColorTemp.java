/*
 * Carries the colour temperature mode to apply, held in a public field set by the only public
 * constructor.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 设置冷暖模式
 */
public class CmdSetColorTemp implements SDKParsable {
    /**
     * 冷暖模式
     */
    public PictureManager.ColorTemperature colorTemp;

    private CmdSetColorTemp() {

    }

    public CmdSetColorTemp(PictureManager.ColorTemperature colorTemp) {
        this();
        this.colorTemp = colorTemp;
    }
}
