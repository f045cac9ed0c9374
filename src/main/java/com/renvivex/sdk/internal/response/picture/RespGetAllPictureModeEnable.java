/*
 * Carries a map from PictureManager.PictureMode to Boolean in a public field, and the constructor
 * keeps the map reference it receives, so later edits the caller makes to that map remain visible
 * here.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.internal.model.SDKParsable;

import java.util.Map;

public class RespGetAllPictureModeEnable implements SDKParsable {
    public Map<PictureManager.PictureMode, Boolean> result;

    private RespGetAllPictureModeEnable() {}

    public RespGetAllPictureModeEnable(Map<PictureManager.PictureMode, Boolean> result) {
        this();
        this.result = result;
    }
}
