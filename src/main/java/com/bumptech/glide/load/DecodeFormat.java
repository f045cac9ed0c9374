/*
 * Enumerates two decode format preferences and makes PREFER_ARGB_8888 the default.
 */
package com.bumptech.glide.load;

public enum DecodeFormat {
    PREFER_ARGB_8888,
    PREFER_RGB_565;

    public static final DecodeFormat DEFAULT = PREFER_ARGB_8888;
}
