/*
 * Enum listing three system operation kinds, in this declared order.
 */
package com.renvivex.sdk.internal.command.system;

public enum SDKSystemType {
    GET_UNKNOWN_SOURCE_STATUS, SET_UNKNOWN_SOURCE_STATUS, HARDWARE_TEST
}
