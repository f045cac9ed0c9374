/*
 * Contract for collectors: a name, plus collect, which is given a context and a target directory.
 */
package com.obvenia.logreporter.collector

import android.content.Context
import androidx.annotation.WorkerThread

interface Collector {
    fun name(): String

    @WorkerThread
    fun collect(context: Context, saveDir: String)
}
