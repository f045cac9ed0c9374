package com.obvenia.logreporter.error

/**
 * A failed step of a report: -102 request failed, -103 archive failed, -104 upload failed,
 * -105 notify failed.
 */
class ReportException(val code: Int, msg: String) : Exception(msg)
