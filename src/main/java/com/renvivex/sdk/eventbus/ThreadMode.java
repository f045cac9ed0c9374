/*
 * Thread choices for OnEventOfOS subscribers, which default to MAIN.
 */
package com.renvivex.sdk.eventbus;

public enum ThreadMode {
    MAIN, BACKGROUND
}
