/*
 * Shot scope: FULL_SCREEN or a single WINDOW.
 */
package com.renvivex.sdk.model;

public enum SDKShotType {
    FULL_SCREEN, WINDOW
}
