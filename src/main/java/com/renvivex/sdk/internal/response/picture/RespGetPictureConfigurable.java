/*
 * Holds one SDKPictureConfigurable as result, which callers reach through getResult and setResult.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPictureConfigurable;

public class RespGetPictureConfigurable implements SDKParsable {
    private SDKPictureConfigurable result;

    private RespGetPictureConfigurable() {}

    public SDKPictureConfigurable getResult() {
        return result;
    }

    public void setResult(SDKPictureConfigurable result) {
        this.result = result;
    }

    /**
     * Chains to the private no-argument constructor, then stores the given reference unchanged, so
     * a null argument leaves result null.
     */
    public RespGetPictureConfigurable(SDKPictureConfigurable result) {
        this();
        this.result = result;
    }
}
