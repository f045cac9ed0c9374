/*
 * What an upgrade targets: SYSTEM, MCU or TOUCH.
 */
package com.renvivex.sdk.model;

public enum SDKUpgradeType {
    SYSTEM, MCU, TOUCH
}
