/*
 * Keyboard key transitions: a key pressed down or released.
 */
package com.renvivex.sdk.model;

public enum SDKKeyboardEvent {
    KEY_DOWN, KEY_UP
}
