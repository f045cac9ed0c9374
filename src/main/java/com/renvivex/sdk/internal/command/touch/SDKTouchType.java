/*
 * Enum of five touch request kinds, in this declared order.
 */
package com.renvivex.sdk.internal.command.touch;

public enum SDKTouchType {
    GET_SMOOTH_FILTER_LEVEL, SET_SMOOTH_FILTER_LEVEL, GET_ANDROID_TOUCH, SET_ANDROID_TOUCH, SEND_POINTER
}
