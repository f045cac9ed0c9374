/*
 * Holds one PictureManager.ColorTemperature in the public field result, which the constructor sets
 * and any caller can reassign directly.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetColorTemp implements SDKParsable {
    public PictureManager.ColorTemperature result;

    private RespGetColorTemp() {}

    public RespGetColorTemp(PictureManager.ColorTemperature result) {
        this();
        this.result = result;
    }
}
