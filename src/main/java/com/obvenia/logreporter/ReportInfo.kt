package com.obvenia.logreporter

/**
 * Result of one report: code 0 is success, content is the feedback code the server gave.
 */
data class ReportInfo(val code: Int, val msg: String?, val content: String?)
