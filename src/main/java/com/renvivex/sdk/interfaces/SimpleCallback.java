/*
 * Single no-argument completion callback, usable as a lambda.
 */
package com.renvivex.sdk.interfaces;

public interface SimpleCallback {
    void onDone();
}
