/*
 * Listener for an integer state change plus separate enabled and disabled events.
 */
package com.renvivex.sdk.interfaces;

public interface StateListener {
    void onStateChanged(int state);

    void onEnabled();

    void onDisabled();
}
