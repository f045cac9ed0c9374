/*
 * Saves a screenshot as screencap.png in saveDir by running the screencap tool through ShellUtils.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import com.obvenia.logreporter.utils.ShellUtils

class ScreenCapCollector : Collector {
    override fun collect(context: Context, saveDir: String) {
        // -p selects PNG encoding for the output file.
        ShellUtils.execute("screencap -p " + " " + saveDir + "/screencap.png")
    }

    override fun name(): String {
        return "ScreenCap"
    }

    companion object {
        val sInstance = ScreenCapCollector()
    }
}
