/*
 * HDMI output colour formats: RGB, YUV444 or YUV422.
 */
package com.renvivex.sdk.model;

public enum SDKHDMIOutFormat {
    RGB, YUV444, YUV422
}
