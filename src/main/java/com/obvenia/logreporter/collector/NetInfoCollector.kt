/*
 * Writes a description of the active network to networkInfo.txt in saveDir, choosing how to query
 * it by Android version.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import com.obvenia.logreporter.utils.FileUtils

class NetInfoCollector : Collector {
    override fun name(): String {
        return "NetInfo"
    }

    override fun collect(context: Context, saveDir: String) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val result: String
        // From API 23 (M), activeNetwork is available, so the capabilities and link properties of
        // that network are looked up and joined by a newline and a space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkInfo = cm.activeNetwork
            val networkCapabilities = cm.getNetworkCapabilities(networkInfo)
            val linkProperties = cm.getLinkProperties(networkInfo)
            result = networkCapabilities.toString() + "\n " + linkProperties.toString()
        } else {
            // Earlier versions use activeNetworkInfo, and when it is null the text becomes
            // UNKNOWN_NETWORK.
            result = cm.activeNetworkInfo?.toString() ?: "UNKNOWN_NETWORK"
        }
        FileUtils.writeStringToFile(result, saveDir, "/networkInfo.txt")
    }

    companion object {
        val sInstance = NetInfoCollector()
    }
}
