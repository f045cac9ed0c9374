/*
 * Holds one SDKCapTouchUpgradeType value as a single-field response object, created from outside
 * through the public one-argument constructor.
 */
package com.renvivex.sdk.internal.response.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

public class RespGetCapTouchUpgrade implements SDKParsable {
    /**
     * Null unless given; getType returns it unchanged, and setType overwrites it without checks.
     */
    private SDKCapTouchUpgradeType type;

    private RespGetCapTouchUpgrade() {
    }

    public SDKCapTouchUpgradeType getType() {
        return type;
    }

    public void setType(SDKCapTouchUpgradeType type) {
        this.type = type;
    }

    public RespGetCapTouchUpgrade(SDKCapTouchUpgradeType type) {
        this();
        this.type = type;
    }
}
