package com.obvenia.logreporter

/**
 * Options of a Reporter, set by chained calls.
 */
class ReportRequest private constructor() {
    internal var appName = ""
    internal var debug = false
    internal var logDir = ""
    internal var collectSystemLog = false
    internal var collectAppLog = false
    internal var compress = true
    internal var autoUpload = false

    fun setAppName(appName: String) = apply { this.appName = appName }

    fun setDebug(debug: Boolean) = apply { this.debug = debug }

    /**
     * Collectors write into this directory; archives are kept beside it.
     */
    fun setLogDir(logDir: String) = apply { this.logDir = logDir }

    /**
     * Run the collectors that need system rights (dumpstate, screencap).
     */
    fun setCollectSystemLog(collect: Boolean) = apply { collectSystemLog = collect }

    /**
     * Run the logcat collector (the app's own log buffer).
     */
    fun setCollectAppLog(collect: Boolean) = apply { collectAppLog = collect }

    /**
     * Archive and upload the collected files; without it they are only collected.
     */
    fun setCompress(compress: Boolean) = apply { this.compress = compress }

    /**
     * On start, upload the archives that earlier reports failed to upload.
     */
    fun setAutoUpload(autoUpload: Boolean) = apply { this.autoUpload = autoUpload }

    companion object {
        @JvmStatic
        fun create(): ReportRequest = ReportRequest()
    }
}
