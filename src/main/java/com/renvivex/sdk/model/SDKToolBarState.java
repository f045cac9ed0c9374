/*
 * Toolbar states: HIDDEN, SHOWN, or AUTO.
 */
package com.renvivex.sdk.model;

public enum SDKToolBarState {
    HIDDEN, SHOWN, AUTO
}
