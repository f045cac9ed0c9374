package com.rousetime.android_startup.executor

import java.util.concurrent.Executor

/**
 * The Executor Factory.
 */
interface ExecutorFactory {

    /**
     * Create executor.
     */
    fun createExecutor(): Executor

}
