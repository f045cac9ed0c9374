/*
 * A notify switch with two values, OFF and ON.
 */
package com.renvivex.sdk.model;

public enum SDKIrNotifyState {
    OFF, ON
}
