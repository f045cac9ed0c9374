package com.renvivex.swstclient.initializer

import android.content.Context
import com.renvivex.log.loglib.XlogManager
import com.renvivex.swstclient.BuildInfo
import com.rousetime.android_startup.AndroidStartup

/**
 * Starts the file log: logcat output only in debug builds, files kept for a week.
 */
class LogInitializer : AndroidStartup<Boolean>() {

    override fun create(context: Context): Boolean {
        XlogManager.init(context, BuildInfo.DEBUG, LOG_KEEP_DAYS)
        return true
    }

    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    private companion object {
        const val LOG_KEEP_DAYS = 7
    }
}
