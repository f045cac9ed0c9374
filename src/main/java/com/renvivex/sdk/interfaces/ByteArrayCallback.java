/*
 * Single-method callback that hands one result of the type parameter T to onResult.
 */
package com.renvivex.sdk.interfaces;

public interface ByteArrayCallback<T> {
    void onResult(T object);
}
