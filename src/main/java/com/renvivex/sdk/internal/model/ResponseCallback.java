/*
 * Callback interface whose single method receives one SDKResponse.
 */
package com.renvivex.sdk.internal.model;

public interface ResponseCallback {
    void onCall(SDKResponse response);
}
