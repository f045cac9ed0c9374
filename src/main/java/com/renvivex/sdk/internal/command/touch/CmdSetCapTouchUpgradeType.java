package com.renvivex.sdk.internal.command.touch;

import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.model.SDKCapTouchUpgradeType;

/**
 * Command carrying a single SDKCapTouchUpgradeType value taken from its only public constructor,
 * stored without any null check.
 */
public class CmdSetCapTouchUpgradeType implements SDKParsable {
    public SDKCapTouchUpgradeType type;

    private CmdSetCapTouchUpgradeType() {
    }

    public CmdSetCapTouchUpgradeType(SDKCapTouchUpgradeType type) {
        this();
        this.type = type;
    }
}
