/*
 * Stand-in for BGAQRCode's BGAQRCodeUtil (cn.bingoogolapple:bga-qrcode-core, not served): the
 * debug log of the scan steps.
 */
package cn.bingoogolapple.qrcode.core;

import android.util.Log;

public class BGAQRCodeUtil {
    private static final String TAG = "BGAQRCode";

    private BGAQRCodeUtil() {
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
