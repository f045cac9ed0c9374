package com.obvenia.logreporter.model

/**
 * The file the server now keeps.
 */
data class NotifyUploadResponse(val fileKey: String?, val size: Long) : BaseData()
