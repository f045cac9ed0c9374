/*
 * Drives a log report through an integer state held in LiveData, so a screen can observe 1 not
 * started, 2 idle, 3 reporting, 4 collected, 5 succeeded and 6 failed. startCollecting must run
 * first: it builds the Reporter from a config, registers collectors, starts it and moves to idle.
 * startReport then snapshots the collector total and hands the shared listener to the Reporter.
 * Listener callbacks post states with postValue, while the public methods set value directly and
 * so belong on the main thread.
 */
package com.obvenia.logreporter.ui

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obvenia.logreporter.LogIssue
import com.obvenia.logreporter.ReportInfo
import com.obvenia.logreporter.ReportListener
import com.obvenia.logreporter.ReportRequest
import com.obvenia.logreporter.Reporter
import com.obvenia.logreporter.collector.Collector

class ReportViewModel : ViewModel() {

    companion object {
        const val TAG = "ReportViewModel"
    }

    // 1: not started, 2: idle, 3: reporting, 4: all info collected, 5: succeeded, 6: failed
    val reportState = MutableLiveData(1)
    /**
     * Compared against the listener's count to detect that every collector has reported.
     */
    private var collectorCount = 0
    var lastUploadRet: ReportInfo? = null

    private val reportListener = object : ReportListener {
        // Reset to 0 only when a result or a failure arrives.
        private var collected = 0
        override fun onReportStarted() {
        }


        override fun onReportFailed(errCode: Int, errMsg: String?) {
            Log.d(TAG, "onReportFailed==errCode: $errCode errMsg: $errMsg")
            collected = 0
            reportState.postValue(6)
        }

        override fun onReportResult(info: ReportInfo?) {
            lastUploadRet = info
            collected = 0
            // A null info or a nonzero code counts as failure: code 0 posts 5, code 3 posts 6.
            if (info != null && info.code == 0) {
                reportState.postValue(5)
            } else {
                reportState.postValue(6)
            }
        }

        override fun onInfoCollected(collector: String) {
            Log.d(TAG, "onInfoCollected: $collector")

            // State 4 is posted only on exact equality, e.g. the third callback with three
            // collectors; later callbacks post nothing.
            collected++
            if (collectorCount == collected) {
                reportState.postValue(4)
            }
        }
    }

    fun startReport(context: Context, issue: LogIssue) {
        collectorCount = Reporter.getInstance().collectorTotal
        reportState.value = 3
        Reporter.getInstance().report(context, issue, reportListener)
    }

    fun stopReport() {
        Reporter.getInstance().stop()
        // Returns to idle (2), not 1, so startCollecting stays blocked.
        resetState()
    }

    fun resetState() {
        reportState.value = 2
    }

    fun startCollecting(config: ReportRequest, vararg collectors: Collector = arrayOf()) {
        // Runs once; any later call is ignored.
        if (reportState.value != 1) return
        val reporter = Reporter.create(config)
        collectors.forEach {
            reporter.addCollector(it)
        }

        reporter.start(0)

        reportState.value = 2
    }

    fun setState(state: Int) {
        // State 5 goes through the listener with a code 0 result, which also replaces
        // lastUploadRet.
        if (state == 5) {
            reportListener.onReportResult(ReportInfo(0, "test result", "23SFG3JK"))
        } else {
            reportState.value = state
        }
    }
}
