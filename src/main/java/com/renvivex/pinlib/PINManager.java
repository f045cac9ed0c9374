package com.renvivex.pinlib;

import java.util.HashMap;
import java.util.Map;

/**
 * Pin codes of old-protocol receivers. An address is an int in WifiInfo byte order (first octet lowest)
 * and the port is an index 0..3 into the caller's port table.
 * A 6-digit code is the decimal value (octet3 << 10 | octet4 << 2 | port); the first two octets are the
 * phone's own, since both sit in one network. A 9-hex-digit code is the hex value (address << 2 | port)
 * of the whole address, so it works across networks.
 */
public class PINManager {
    private static final String KEY_IP = "ip";
    private static final String KEY_PORT = "port";
    private static boolean longPinEnabled = false;

    public static void setLongPinEnabled(boolean enabled) {
        longPinEnabled = enabled;
    }

    /**
     * Returns -1 for both values when the code does not fit the current mode.
     */
    public static Map<String, Integer> parsePin(String code, int localIp) {
        Map<String, Integer> result = new HashMap<>();
        result.put(KEY_IP, -1);
        result.put(KEY_PORT, -1);
        long value;
        try {
            value = longPinEnabled ? Long.parseLong(code, 16) : Long.parseLong(code, 10);
        } catch (NumberFormatException e) {
            return result;
        }
        int ip;
        if (longPinEnabled) {
            if (code.length() != 9 || value < 0 || value >= 1L << 34) {
                return result;
            }
            long address = value >> 2;
            ip = (int) (((address >> 24) & 0xFF) | ((address >> 16) & 0xFF) << 8 | ((address >> 8) & 0xFF) << 16 | (address & 0xFF) << 24);
        } else {
            if (code.length() != 6 || value < 0 || value >= 1L << 18) {
                return result;
            }
            ip = (localIp & 0xFFFF) | (int) ((value >> 10) & 0xFF) << 16 | (int) ((value >> 2) & 0xFF) << 24;
        }
        result.put(KEY_IP, ip);
        result.put(KEY_PORT, (int) (value & 0x3));
        return result;
    }
}
