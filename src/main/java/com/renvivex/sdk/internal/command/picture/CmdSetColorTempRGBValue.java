/*
 * Command object carrying three int channel values, red, green and blue.
 */
package com.renvivex.sdk.internal.command.picture;

import com.renvivex.sdk.internal.model.SDKParsable;

public class CmdSetColorTempRGBValue implements SDKParsable {
    public int red;
    public int green;
    public int blue;

    private CmdSetColorTempRGBValue() {
    }

    /**
     * Values are stored without a range check, so any int, including negatives, passes through
     * unchanged.
     */
    public CmdSetColorTempRGBValue(int red, int green, int blue) {
        this();
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
