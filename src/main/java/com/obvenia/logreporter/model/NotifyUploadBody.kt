package com.obvenia.logreporter.model

/**
 * Tells the server that the file under [fileKey] was uploaded with the policy's fields.
 */
data class NotifyUploadBody(
    val fileKey: String,
    val fileUrl: String,
    val headerFields: List<NameAndValue>?,
    val keyInfoFields: List<NameAndValue>?
)
