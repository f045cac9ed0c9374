/*
 * Reply holding one SDKToolBarState in its public field, left null until assigned.
 */
package com.renvivex.sdk.internal.response.configure;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKToolBarState;

public class RespGetToolBarState implements SDKParsable {
    public SDKToolBarState toolBarState;
}
