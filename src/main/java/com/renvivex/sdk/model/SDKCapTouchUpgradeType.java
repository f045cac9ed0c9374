/*
 * Upgrade path values for the touch part: USB or I2C.
 */
package com.renvivex.sdk.model;

public enum SDKCapTouchUpgradeType {
    USB, I2C
}
