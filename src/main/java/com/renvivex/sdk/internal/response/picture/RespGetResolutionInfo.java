/*
 * Reply holding one SDKEntityResolution in its info field, null until assigned.
 */
package com.renvivex.sdk.internal.response.picture;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKEntityResolution;

public class RespGetResolutionInfo implements SDKParsable {
    public SDKEntityResolution info;
}
