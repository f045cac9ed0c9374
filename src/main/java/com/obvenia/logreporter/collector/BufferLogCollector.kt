/*
 * Dumps the logcat buffer into bufferLogcat.txt inside saveDir through a shared singleton
 * collector.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import com.obvenia.logreporter.utils.CommandExecutor

/**
 * 使用logcat收集log
 */
class BufferLogCollector : Collector {
    override fun collect(context: Context, saveDir: String) {
        // -d makes logcat dump the buffer and exit rather than keep streaming.
        CommandExecutor.execute("logcat -f $saveDir/bufferLogcat.txt -d", false) //想要读到所有的log,必须得有READ_LOG的权限，无法获取到非本应用的log
    }

    override fun name(): String {
        return "BufferLog"
    }

    companion object {
        val sInstance = BufferLogCollector()
    }
}
