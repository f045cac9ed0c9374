/*
 * Enum with four constants, from GET_ALL_SOURCE_MODEL_LIST to SET_SOURCE_VISIBLE.
 */
package com.renvivex.sdk.internal.command.source;

public enum SDKSourceType {
    GET_ALL_SOURCE_MODEL_LIST, GET_AVAILABLE_SOURCE_MODEL_LIST, GET_VISIBLE_SOURCE_MODEL_LIST, SET_SOURCE_VISIBLE
}
