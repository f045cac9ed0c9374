/*
 * Stand-in for android-startup's StartupResult (not served): what a startup's create returned.
 */
package com.rousetime.android_startup.model

class StartupResult<T>(val result: T?)
