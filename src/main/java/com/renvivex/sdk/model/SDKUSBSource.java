/*
 * Sources a USB choice can name: ANDROID, PC, HDMI1, HDMI2, TYPE_C.
 */
package com.renvivex.sdk.model;

public enum SDKUSBSource {
    ANDROID, PC, HDMI1, HDMI2, TYPE_C
}
