/*
 * PC power states: OFF, ON and SLEEP.
 */
package com.renvivex.sdk.model;

public enum SDKPCStatus {
    OFF, ON, SLEEP
}
