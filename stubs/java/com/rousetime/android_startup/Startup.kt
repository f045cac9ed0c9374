/*
 * Stand-in for android-startup's Startup (not served): one step of the app's start-up.
 */
package com.rousetime.android_startup

import android.content.Context
import com.rousetime.android_startup.executor.ExecutorFactory

interface Startup<T> : ExecutorFactory {

    fun create(context: Context): T?

    /**
     * True runs create on the thread that starts the manager; false runs it on createExecutor().
     */
    fun callCreateOnMainThread(): Boolean

    /**
     * For a step off the main thread: whether StartupManager.await waits for it.
     */
    fun waitOnMainThread(): Boolean
}
