/*
 * Holds a product code and a file key, plus a uid that may be null.
 */
package com.obvenia.logreporter.model

data class ReportInfoBody(val productCode: String, val fileKey: String, val uid: String?)
