/*
 * Holds one PictureManager.PictureMode in a public, non-final field named result, which the
 * one-argument constructor assigns.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetPictureMode implements SDKParsable {
    public PictureManager.PictureMode result;

    private RespGetPictureMode() {}

    public RespGetPictureMode(PictureManager.PictureMode result) {
        this();
        this.result = result;
    }
}
