/*
 * createConfig builds a new array on each call: six library collector singletons followed by
 * XlogCollector, which copies the app's log files into the report's save directory.
 */
package com.renvivex.swstclient.module.settings.feedback

import android.content.Context
import com.obvenia.logreporter.collector.AppInfoCollector
import com.obvenia.logreporter.collector.BufferLogCollector
import com.obvenia.logreporter.collector.BugReportCollector
import com.obvenia.logreporter.collector.Collector
import com.obvenia.logreporter.collector.CommonInfoCollector
import com.obvenia.logreporter.collector.NetInfoCollector
import com.obvenia.logreporter.collector.ScreenCapCollector
import com.renvivex.log.loglib.XlogManager
import java.io.File

/**
 * The collectors a feedback report runs before its logs are uploaded.
 */
object FeedbackConfigs {
    fun createConfig(): Array<Collector> = arrayOf(
            CommonInfoCollector.sInstance,
            AppInfoCollector.sInstance,
            NetInfoCollector.sInstance,
            BufferLogCollector.sInstance,
            BugReportCollector.sInstance,
            ScreenCapCollector.sInstance,
            XlogCollector)

    /**
     * The app's own log files (XlogManager), copied in beside the other reports.
     */
    private object XlogCollector : Collector {
        override fun name() = "Xlog"

        override fun collect(context: Context, saveDir: String) {
            // A null list copies nothing; overwrite true replaces a same-named file already in
            // saveDir, and a failed copy throws out of collect.
            XlogManager.listXlogFiles()?.forEach { it.copyTo(File(saveDir, it.name), true) }
        }
    }
}
