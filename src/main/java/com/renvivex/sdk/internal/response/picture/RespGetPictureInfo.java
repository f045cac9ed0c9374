/*
 * Holds one SDKPictureInfo behind getResult and setResult, and outside code must supply the value
 * when it builds the object because the no-argument constructor is private to this class.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureInfo;

public class RespGetPictureInfo implements SDKParsable {
    private SDKPictureInfo result;

    private RespGetPictureInfo() {}

    public SDKPictureInfo getResult() {
        return result;
    }

    public void setResult(SDKPictureInfo result) {
        this.result = result;
    }

    public RespGetPictureInfo(SDKPictureInfo result) {
        this();
        this.result = result;
    }
}
