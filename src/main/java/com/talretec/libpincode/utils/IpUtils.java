package com.talretec.libpincode.utils;

public class IpUtils {

    /**
     * Formats an address in the byte order of WifiInfo.getIpAddress: the first octet is the lowest byte.
     */
    public static String toIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
