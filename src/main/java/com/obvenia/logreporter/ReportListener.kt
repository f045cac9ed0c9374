package com.obvenia.logreporter

/**
 * Called on the reporter's worker thread.
 */
interface ReportListener {
    fun onReportStarted()

    fun onReportFailed(errCode: Int, errMsg: String?)

    fun onReportResult(info: ReportInfo?)

    /**
     * Once per collector, after it ran, with its name.
     */
    fun onInfoCollected(collector: String)
}
