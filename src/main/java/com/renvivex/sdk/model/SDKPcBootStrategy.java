/*
 * PC boot choices: WITH_SYSTEM, WITH_SOURCE or MANUAL.
 */
package com.renvivex.sdk.model;

public enum SDKPcBootStrategy {
    WITH_SYSTEM, WITH_SOURCE, MANUAL
}
