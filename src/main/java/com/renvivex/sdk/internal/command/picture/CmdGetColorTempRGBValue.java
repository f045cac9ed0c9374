/*
 * Carries the colour temperature mode whose RGB values are requested; the public field is set by
 * the constructor and can be changed afterwards.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

/**
 * 获取冷暖模式的RGB值
 */
public class CmdGetColorTempRGBValue implements SDKParsable {
    /**
     * 冷暖模式
     */
    public PictureManager.ColorTemperature colorTemp;

    private CmdGetColorTempRGBValue() {

    }

    public CmdGetColorTempRGBValue(PictureManager.ColorTemperature colorTemp) {
        this();
        this.colorTemp = colorTemp;
    }
}
