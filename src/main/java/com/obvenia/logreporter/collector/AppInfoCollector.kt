/*
 * Writes the app's own info, then the system-wide and the app's resource configuration, into one
 * appInfo.txt under saveDir. The first write passes no flag, and each later write passes true for
 * the same file name, in call order.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import android.content.res.Resources
import com.obvenia.logreporter.utils.ContextUtils
import com.obvenia.logreporter.utils.FileUtils

class AppInfoCollector : Collector {
    override fun collect(context: Context, saveDir: String) {
        FileUtils.writeStringToFile(ContextUtils.getInfo(context).toString(), saveDir, "/" + "appInfo.txt")
        FileUtils.writeStringToFile("==============System configuration=================\n", saveDir, "/" + "appInfo.txt", true)
        // Resources.getSystem() gives the system-wide configuration, which is kept apart from the
        // context's own configuration written below.
        FileUtils.writeStringToFile(Resources.getSystem().configuration.toString() + "\n", saveDir, "/" + "appInfo.txt", true)
        FileUtils.writeStringToFile("==============App configuration=================\n", saveDir, "/" + "appInfo.txt", true)
        FileUtils.writeStringToFile(context.resources.configuration.toString() + "\n", saveDir, "/" + "appInfo.txt", true)
    }

    override fun name(): String {
        return "AppInfoCollector"
    }

    companion object {
        val sInstance = AppInfoCollector()
    }
}
