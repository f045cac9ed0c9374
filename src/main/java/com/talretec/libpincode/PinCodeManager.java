/*
 * Loads the PinCodeService native library on class load and exposes its native pin code generate
 * and parse calls.
 */
package com.talretec.libpincode;

import java.util.Map;

public class PinCodeManager {
    public static native String generatePinCode(int ip, int port);

    public static native Map<String, Integer> parsePinCode(String pinCode);

    static {
        System.loadLibrary("PinCodeService");
    }
}
