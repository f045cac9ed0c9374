/*
 * Wraps one upgrade result as a response object; the stored value can be replaced later through
 * the setter.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;

public class RespGetUpgradeResult implements SDKParsable {
    private SDKUpgradeResult upgradeResult;

    private RespGetUpgradeResult() {
    }

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        this.upgradeResult = upgradeResult;
    }

    /**
     * This is the only public way to create an instance, since the no-argument constructor is
     * private; a null result is stored as is.
     */
    public RespGetUpgradeResult(SDKUpgradeResult upgradeResult) {
        this();
        this.upgradeResult = upgradeResult;
    }
}
