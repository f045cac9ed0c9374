package com.renvivex.sdk.interfaces;

/**
 * Callbacks of the PC module's async answers.
 */
public interface PcCallbacks {
    interface ResultCallback {
        void onResult(int result);
    }

    interface PcSerialCallback {
        void onCall(String serialNumber);
    }
}
