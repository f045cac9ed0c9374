/*
 * Declares connecting with a Context and SimpleCallback, binding, replacing the callback,
 * disconnecting and querying the connection state.
 */
package com.renvivex.sdk.interfaces;

import android.content.Context;

public interface ConnectionApi {
    void connect(Context context, SimpleCallback callback);
    void bind(Context context);
    void setCallback(SimpleCallback callback);
    void disconnect();
    boolean isConnected();
}
