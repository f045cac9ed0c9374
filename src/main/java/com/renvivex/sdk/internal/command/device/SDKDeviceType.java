/*
 * Enum with a single constant, SET_LED_STATUS, and no other members.
 */
package com.renvivex.sdk.internal.command.device;

public enum SDKDeviceType {
    SET_LED_STATUS
}
