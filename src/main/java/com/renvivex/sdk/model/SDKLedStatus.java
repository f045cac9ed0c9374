/*
 * LED states: off, on, or blinking.
 */
package com.renvivex.sdk.model;

public enum SDKLedStatus {
    OFF, ON, BLINK
}
