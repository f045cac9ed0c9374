/*
 * Declares how an export archive is named and uploaded on a worker thread, with companion
 * accessors that delegate to Reporter and AppConfig.
 */
package com.obvenia.logreporter

import androidx.annotation.WorkerThread
import com.obvenia.logreporter.error.ReportException
import java.io.File

interface LogReporter {

    /**
     * 导出的zip文件名称
     */
    fun archiveName(saveDir:String, issue: LogIssue?):String

    @WorkerThread
    @Throws(ReportException::class)
    fun upload(issue: LogIssue?, annex: File?): ReportInfo

    companion object {
        @JvmStatic
        fun getInstance(): Reporter = Reporter.getInstance()

        val isTestEnv: Boolean
            get() = AppConfig.getInstance().isTestEnv
    }
}
