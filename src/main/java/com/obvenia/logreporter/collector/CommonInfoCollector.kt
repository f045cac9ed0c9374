/*
 * Records device build properties as plain text in commonInfo.txt under saveDir through a shared
 * singleton collector.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.os.Build
import com.obvenia.logreporter.utils.FileUtils
import java.util.Arrays

class CommonInfoCollector : Collector {
    override fun name(): String {
        return "CommonInfo"
    }

    override fun collect(context: Context, saveDir: String) {
        // Each property becomes one "KEY: value" line. A newline is put before every key after the
        // first, and a final newline closes the text, e.g. "BRAND: x\nDEVICE: y\n...".
        val sb = StringBuilder()
                .append("BRAND: ").append(Build.BRAND)
                .append("\nDEVICE: ").append(Build.DEVICE)
                .append("\nDISPLAY: ").append(Build.DISPLAY)
                .append("\nFINGERPRINT: ").append(Build.FINGERPRINT)
                .append("\nHOST: ").append(Build.HOST)
                .append("\nID: ").append(Build.ID)
                .append("\nMANUFACTURER: ").append(Build.MANUFACTURER)
                .append("\nMODEL: ").append(Build.MODEL)
                .append("\nPRODUCT: ").append(Build.PRODUCT)
                .append("\nSUPPORTED_ABIS: ").append(Arrays.toString(Build.SUPPORTED_ABIS))
                .append("\nCPU_ABI: ").append(Build.CPU_ABI)
                .append("\nRADIO: ").append(Build.RADIO)
                .append("\nSERIAL: ").append(Build.SERIAL)
                .append("\n")
        // The text is written in a single call once the builder holds every property.
        // SUPPORTED_ABIS appears in bracket form from Arrays.toString, e.g. [arm64-v8a,
        // armeabi-v7a].
        FileUtils.writeStringToFile(sb.toString(), saveDir, "/commonInfo.txt")
    }

    companion object {
        val sInstance = CommonInfoCollector()
    }
}
