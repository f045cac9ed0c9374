package com.renvivex.swstclient.module.settings.feedback

import com.obvenia.logreporter.collector.AppInfoCollector
import com.obvenia.logreporter.collector.BufferLogCollector
import com.obvenia.logreporter.collector.BugReportCollector
import com.obvenia.logreporter.collector.Collector
import com.obvenia.logreporter.collector.CommonInfoCollector
import com.obvenia.logreporter.collector.NetInfoCollector
import com.obvenia.logreporter.collector.ScreenCapCollector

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
            ScreenCapCollector.sInstance)
}
