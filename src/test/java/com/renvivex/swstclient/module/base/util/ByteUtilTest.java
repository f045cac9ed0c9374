package com.renvivex.swstclient.module.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ByteUtilTest {

    @Test
    public void formatsWifiInfoAddressLowestByteFirst() {
        // WifiInfo.getIpAddress() of 192.168.1.200 is 0xC801A8C0.
        assertEquals("192.168.1.200", ByteUtil.formatIp(0xC801A8C0));
    }

    @Test
    public void hexKeepsTwoDigitsPerByteForStartCodeSplit() {
        byte[] spsPps = {0, 0, 0, 1, 0x67, 0, 0, 0, 1, (byte) 0xE8};
        String hex = ByteUtil.bytesToHexString(spsPps);
        assertEquals(10, hex.lastIndexOf("00000001"));
        assertArrayEquals(spsPps, ByteUtil.hexStringToBytes(hex));
    }
}
