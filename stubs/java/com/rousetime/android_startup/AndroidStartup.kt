/*
 * Stand-in for android-startup's AndroidStartup (not served): a Startup whose off-main-thread steps share one pool.
 */
package com.rousetime.android_startup

import java.util.concurrent.Executor
import java.util.concurrent.Executors

abstract class AndroidStartup<T> : Startup<T> {

    override fun createExecutor(): Executor = EXECUTOR

    private companion object {
        val EXECUTOR: Executor = Executors.newCachedThreadPool()
    }
}
