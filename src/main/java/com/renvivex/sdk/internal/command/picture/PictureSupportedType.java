/*
 * Enum listing ten picture features, from BRIGHTNESS to VGA_ADJUST.
 */
package com.renvivex.sdk.internal.command.picture;

public enum PictureSupportedType {
    BRIGHTNESS, CONTRAST, HUE, SHARPNESS, COLOR_TEMP, PICTURE_MODE, SOLUTION_16X9, SOLUTION_4X3, SOLUTION_P2P, VGA_ADJUST
}
