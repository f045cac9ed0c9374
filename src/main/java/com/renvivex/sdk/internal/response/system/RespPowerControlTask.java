/*
 * Reply holding one SDKPowerControlTask value, null until assigned.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKPowerControlTask;

public class RespPowerControlTask implements SDKParsable {
    public SDKPowerControlTask task;
}
