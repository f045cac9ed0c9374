/*
 * Bridge setting with two states, DISABLED and ENABLED.
 */
package com.renvivex.sdk.model;

public enum SDKBridgeState {
    DISABLED, ENABLED
}
