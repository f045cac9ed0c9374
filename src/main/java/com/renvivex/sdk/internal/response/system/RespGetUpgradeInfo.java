/*
 * Carries an upgrade type and an upgrade result together as one response object, built either
 * through the two-argument constructor or field by field through setters.
 */
package com.renvivex.sdk.internal.response.system;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKUpgradeResult;
import com.renvivex.sdk.model.SDKUpgradeType;

public class RespGetUpgradeInfo implements SDKParsable {
    private SDKUpgradeType upgradeType;
    private SDKUpgradeResult upgradeResult;

    private RespGetUpgradeInfo() {
    }

    public SDKUpgradeResult getUpgradeResult() {
        return upgradeResult;
    }

    public SDKUpgradeType getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeResult(SDKUpgradeResult upgradeResult) {
        this.upgradeResult = upgradeResult;
    }

    public void setUpgradeType(SDKUpgradeType upgradeType) {
        this.upgradeType = upgradeType;
    }

    /**
     * The no-argument constructor is private, so outside code must pass both values here; either
     * value may still be null because nothing checks it.
     */
    public RespGetUpgradeInfo(SDKUpgradeType upgradeType, SDKUpgradeResult upgradeResult) {
        this();
        this.upgradeType = upgradeType;
        this.upgradeResult = upgradeResult;
    }
}
