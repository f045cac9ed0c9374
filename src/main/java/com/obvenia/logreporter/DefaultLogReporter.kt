/*
 * Builds timestamped zip names for exported logs and uploads a zip through ApiManager. Uploading
 * runs in a fixed order: fetch an upload policy, upload the file with it, read the stored file key
 * from the policy's form fields, notify the server when the policy asks for it, then report the
 * key together with the app id and the issue category.
 */
package com.obvenia.logreporter

import android.text.TextUtils
import com.obvenia.logreporter.api.ApiManager
import com.obvenia.logreporter.error.ReportException
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DefaultLogReporter private constructor() : LogReporter {
    companion object {
        fun create(): LogReporter {
            return DefaultLogReporter()
        }
    }

    override fun archiveName(saveDir: String, issue: LogIssue?): String {
        val simpleDateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
        val timestamp: String = simpleDateFormat.format(Date())
        // With an issue the name is module_category_timestamp.zip; without one it is
        // timestamp_logs.zip.
        return issue?.run { "${module}_${category}_$timestamp.zip" } ?: "${timestamp}_logs.zip"
    }

    @Throws(ReportException::class)
    override fun upload(issue: LogIssue?, annex: File?): ReportInfo {
        val policy = ApiManager.getInstance().getUploadPolicy()
        // A null annex returns code 0 before the policy is checked, so a missing policy gives -999
        // only when there is a file to send.
        if (annex == null) {
            return ReportInfo(0, null, null)
        } else if (policy == null) {
            return ReportInfo(-999, null, null)
        }
        ApiManager.getInstance().uploadFile(policy, annex)
        // Missing form fields, no field named key, or a null value all become an empty key, which
        // ends the upload with ReportException -104.
        val fileKey = policy.formFields?.firstOrNull { it.name == "key" }?.value ?: ""
        if (TextUtils.isEmpty(fileKey)) {
            throw ReportException(-104, "empty file key")
        }
        if (policy.needCallServer == true) {
            ApiManager.getInstance().notifyUploadResult(policy, fileKey)
        }
        val content = ApiManager.getInstance().reportLog(AppConfig.getInstance().appId, fileKey, issue?.category)
        return ReportInfo(0, "", content)
    }
}
