/*
 * Carries one SDKShotType as a parsable command payload; the public constructor chains to the
 * private no-arg one and stores the value, which setShotType can replace.
 */
package com.renvivex.sdk.internal.command.common;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKShotType;

public class CmdSetShotType implements SDKParsable {
    private SDKShotType shotType;

    private CmdSetShotType() {
    }

    public SDKShotType getShotType() {
        return shotType;
    }

    public void setShotType(SDKShotType shotType) {
        this.shotType = shotType;
    }

    public CmdSetShotType(SDKShotType shotType) {
        this();
        this.shotType = shotType;
    }
}
