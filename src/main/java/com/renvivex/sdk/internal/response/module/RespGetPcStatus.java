/*
 * Reply holding one SDKPCStatus value, null until assigned.
 */
package com.renvivex.sdk.internal.response.module;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPCStatus;

public class RespGetPcStatus implements SDKParsable {
    public SDKPCStatus pcStatus;
}
