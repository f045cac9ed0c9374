/*
 * Stand-in for the Venom LCX relay SDK's client observer (the vendor SDK is not available).
 */
package com.renvivex.venom;

public interface IVenomClientObserver {
    void onConnectStateCallback(boolean connected);
}
