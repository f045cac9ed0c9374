/*
 * Carries one PictureManager.ScreenSolution in the public field result, which the constructor sets
 * and any caller can later replace.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

public class RespGetSolution implements SDKParsable {
    public PictureManager.ScreenSolution result;

    private RespGetSolution() {}

    public RespGetSolution(PictureManager.ScreenSolution result) {
        this();
        this.result = result;
    }
}
