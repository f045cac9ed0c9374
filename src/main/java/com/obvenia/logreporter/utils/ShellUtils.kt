package com.obvenia.logreporter.utils

import android.util.Log

object ShellUtils {
    private const val TAG = "ShellUtils"

    /**
     * Runs [cmd] through sh (so redirects work) and waits for it; returns its exit code, -1 when
     * it could not run.
     */
    @JvmStatic
    fun execute(cmd: String): Int {
        return try {
            val process = ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start()
            process.inputStream.use { it.readBytes() }
            process.waitFor()
        } catch (e: Exception) {
            Log.w(TAG, "execute failed: $cmd", e)
            -1
        }
    }
}
