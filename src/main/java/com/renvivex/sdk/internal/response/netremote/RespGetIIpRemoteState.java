/*
 * Reply holding one SDKIIpRemoteState value in a public field, null by default.
 */
package com.renvivex.sdk.internal.response.netremote;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKIIpRemoteState;

public class RespGetIIpRemoteState implements SDKParsable {
    public SDKIIpRemoteState state;
}
