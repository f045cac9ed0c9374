/*
 * Reply holding one SDKPcInfo value, null until assigned.
 */
package com.renvivex.sdk.internal.response.pcremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPcInfo;

public class RespGetPcInfo implements SDKParsable {
    public SDKPcInfo pcInfo;
}
