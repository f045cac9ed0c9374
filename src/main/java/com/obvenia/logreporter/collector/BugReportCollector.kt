/*
 * Runs dumpstate through ShellUtils and sends its output to dumpstate.txt in saveDir.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import com.obvenia.logreporter.utils.ShellUtils

class BugReportCollector : Collector {
    override fun collect(context: Context, saveDir: String) {
        // The > redirection is part of the command string itself.
        ShellUtils.execute("dumpstate" + " > " + saveDir + "/dumpstate.txt")
    }

    override fun name(): String {
        return "BugReport"
    }

    companion object {
        val sInstance = BugReportCollector()
    }
}
