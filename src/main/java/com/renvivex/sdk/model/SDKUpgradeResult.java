/*
 * Upgrade outcomes: SUCCESS, FAILED, or NO_FILE.
 */
package com.renvivex.sdk.model;

public enum SDKUpgradeResult {
    SUCCESS, FAILED, NO_FILE
}
