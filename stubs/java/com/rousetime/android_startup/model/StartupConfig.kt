/*
 * Stand-in for android-startup's StartupConfig (not served): how much the manager logs.
 */
package com.rousetime.android_startup.model

class StartupConfig private constructor(val loggerLevel: LoggerLevel) {

    class Builder {
        private var loggerLevel = LoggerLevel.NONE

        fun setLoggerLevel(level: LoggerLevel) = apply { loggerLevel = level }

        fun build() = StartupConfig(loggerLevel)
    }
}
