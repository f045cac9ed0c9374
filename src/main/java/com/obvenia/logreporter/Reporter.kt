/*
 * Every report and the delayed auto-upload run on one shared single-thread executor, so they run
 * one after another in the order they were submitted. The token is read when work is submitted and
 * checked again between steps. stop() bumps it, and work that sees the newer value returns without
 * calling the listener. The init block copies the request's app name and debug flag into the
 * shared AppConfig.
 */
package com.obvenia.logreporter

import android.content.Context
import android.os.Build
import android.util.Log
import com.obvenia.logreporter.collector.BufferLogCollector
import com.obvenia.logreporter.collector.BugReportCollector
import com.obvenia.logreporter.collector.Collector
import com.obvenia.logreporter.collector.ScreenCapCollector
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.utils.ZipUtils
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runs reports on one worker thread: collectors into the log dir, the dir zipped into an archive
 * beside it, the archive uploaded, the server's feedback code handed to the listener.
 */
class Reporter private constructor(private val request: ReportRequest) {
    /**
     * The same shared instance for every Reporter, so each new Reporter overwrites its appId and
     * isTestEnv.
     */
    val config: AppConfig = AppConfig.getInstance()
    /**
     * Collectors run in the order they were added.
     */
    private val collectors = mutableListOf<Collector>()
    /**
     * Bumped by stop(); work started under an older value stays silent.
     */
    private val token = AtomicInteger()

    val collectorTotal: Int
        get() = collectors.size

    init {
        config.appId = request.appName
        config.isTestEnv = request.debug
    }

    /**
     * Collectors of a kind the request doesn't ask for are left out.
     */
    fun addCollector(collector: Collector) {
        val wanted = when (collector) {
            is BugReportCollector, is ScreenCapCollector -> request.collectSystemLog
            is BufferLogCollector -> request.collectAppLog
            else -> true
        }
        // A collector already in the list (by equals) is not added a second time.
        if (wanted && collector !in collectors) {
            collectors.add(collector)
        }
    }

    /**
     * Prepares the log dir; with autoUpload, uploads the archives left by failed reports after
     * [delayMs].
     */
    fun start(delayMs: Int) {
        // Runs before the autoUpload check, so the log dir exists even when nothing is uploaded.
        File(request.logDir).mkdirs()
        if (!request.autoUpload) return
        val current = token.get()
        executor.schedule({
            // listFiles returns null when the archive dir does not exist, and ?. then skips the
            // upload. An archive is deleted only after its upload returns; a failed one stays for
            // the next start.
            archiveDir().listFiles { file -> file.name.endsWith(".zip") }?.forEach {
                // A stop() ends the whole batch, including archives not yet tried.
                if (token.get() != current) return@schedule
                try {
                    DefaultLogReporter.create().upload(null, it)
                    it.delete()
                } catch (e: ReportException) {
                    Log.w(TAG, "auto upload of ${it.name} failed: ${e.code} ${e.message}")
                }
            }
        }, delayMs.toLong(), TimeUnit.MILLISECONDS)
    }

    fun report(context: Context, issue: LogIssue?, listener: ReportListener) {
        // Read on the caller's thread, so a stop() after report() but before the worker starts
        // still cancels this report.
        val current = token.get()
        config.refer = context.packageName
        config.brand = Build.BRAND ?: ""
        executor.execute {
            try {
                listener.onReportStarted()
                File(request.logDir).mkdirs()
                for (collector in collectors) {
                    if (token.get() != current) return@execute
                    try {
                        // A collector that throws is logged and skipped. The remaining collectors
                        // still run, and onInfoCollected is still called for the one that failed.
                        collector.collect(context, request.logDir)
                    } catch (e: Exception) {
                        Log.w(TAG, "collector ${collector.name()} failed", e)
                    }
                    if (token.get() != current) return@execute
                    listener.onInfoCollected(collector.name())
                }
                val reporter = DefaultLogReporter.create()
                // Without compress, upload is called with no archive.
                val annex = if (request.compress) archive(reporter, issue) else null
                if (token.get() != current) return@execute
                val info = reporter.upload(issue, annex)
                // Runs only if upload returned. If upload throws, the archive stays in the archive
                // dir, where start() with autoUpload picks it up later.
                annex?.delete()
                if (token.get() == current) listener.onReportResult(info)
            } catch (e: Exception) {
                Log.w(TAG, "report failed", e)
                // Errors other than ReportException are reported with code -1.
                if (token.get() == current) listener.onReportFailed((e as? ReportException)?.code ?: -1, e.message)
            }
        }
    }

    /**
     * Cancels the running report; its listener hears nothing more.
     */
    fun stop() {
        token.incrementAndGet()
    }

    /**
     * A sibling of the log dir, not inside it, so the zip of the log dir does not contain older
     * archives. For example, "/data/logs" gives "/data/logs_archive".
     */
    private fun archiveDir() = File(File(request.logDir).absolutePath + "_archive")

    private fun archive(reporter: LogReporter, issue: LogIssue?): File {
        val dir = archiveDir().apply { mkdirs() }
        val file = File(dir, reporter.archiveName(dir.path, issue))
        try {
            // zipPath returning false and zipPath throwing both end in the ReportException with
            // code -103.
            if (ZipUtils.zipPath(request.logDir, file.path)) return file
        } catch (e: IOException) {
            Log.w(TAG, "zip failed", e)
        }
        throw ReportException(-103, "Unable to archive ${request.logDir}")
    }

    companion object {
        private const val TAG = "Reporter"
        /**
         * One thread shared by all Reporter instances.
         */
        private val executor = Executors.newSingleThreadScheduledExecutor()
        @Volatile
        private var sInstance: Reporter? = null

        /**
         * Makes a reporter for [request] and the one getInstance() returns.
         */
        @JvmStatic
        fun create(request: ReportRequest): Reporter = Reporter(request).also { sInstance = it }

        /**
         * Throws until create() has been called at least once.
         */
        @JvmStatic
        fun getInstance(): Reporter = sInstance ?: throw IllegalStateException("Reporter.create() first")
    }
}
