/*
 * Holds the callback told whether system initialisation succeeded.
 */
package com.renvivex.sdk.model;

public class SDKCallback {
    public interface OnInitSystemFinished {
        void onInitSystemFinished(boolean success);
    }
}
