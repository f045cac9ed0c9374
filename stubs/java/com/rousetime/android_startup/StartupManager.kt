/*
 * Stand-in for android-startup's StartupManager (not served): runs the added startups in order, main-thread
 * ones at once and the others on their executors, records each result, and await() blocks until every
 * startup that asks to be waited for has finished.
 */
package com.rousetime.android_startup

import android.content.Context
import android.util.Log
import com.rousetime.android_startup.model.LoggerLevel
import com.rousetime.android_startup.model.StartupConfig
import com.rousetime.android_startup.model.StartupResult
import java.util.concurrent.CountDownLatch
import com.rousetime.android_startup.manager.StartupCacheManager

class StartupManager private constructor(
    private val context: Context,
    private val startups: List<AndroidStartup<*>>,
    private val config: StartupConfig?
) {

    private val awaited = CountDownLatch(startups.count { !it.callCreateOnMainThread() && it.waitOnMainThread() })

    fun start(): StartupManager {
        StartupCacheManager.instance.updateConfig(config)
        // Startups run in the order they were added, and none waits for its dependencies. The
        // android-startup library instead sorts startups by their dependencies() and holds each
        // until those it depends on have finished.
        for (startup in startups) {
            if (startup.callCreateOnMainThread()) {
                run(startup)
            } else {
                startup.createExecutor().execute {
                    try {
                        run(startup)
                    } finally {
                        if (startup.waitOnMainThread()) awaited.countDown()
                    }
                }
            }
        }
        return this
    }

    fun await() {
        awaited.await()
    }

    private fun run(startup: AndroidStartup<*>) {
        val begin = System.currentTimeMillis()
        val result = startup.create(context)
        StartupCacheManager.instance.registerResult(startup.javaClass, StartupResult(result))
        if (config?.loggerLevel == LoggerLevel.DEBUG) {
            Log.d(TAG, "${startup.javaClass.simpleName} took ${System.currentTimeMillis() - begin} ms")
        }
    }

    class Builder {
        private val startups = mutableListOf<AndroidStartup<*>>()
        private var config: StartupConfig? = null

        fun addStartup(startup: AndroidStartup<*>) = apply { startups.add(startup) }

        fun setConfig(config: StartupConfig?) = apply { this.config = config }

        fun build(context: Context) = StartupManager(context, startups, config)
    }

    private companion object {
        const val TAG = "StartupManager"
    }
}
