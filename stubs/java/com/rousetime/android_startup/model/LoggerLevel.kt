/*
 * Stand-in for android-startup's LoggerLevel (not served).
 */
package com.rousetime.android_startup.model

enum class LoggerLevel {
    NONE, DEBUG
}
