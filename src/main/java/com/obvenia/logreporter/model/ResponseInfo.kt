package com.obvenia.logreporter.model

/**
 * Envelope of every log server reply; status "0" is success.
 */
data class ResponseInfo<T>(val status: String?, val data: T?)
