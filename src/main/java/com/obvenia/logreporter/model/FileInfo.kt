package com.obvenia.logreporter.model

/**
 * Asks for an upload policy for a file with this suffix and access type.
 */
data class FileInfo(val suffix: String, val accessType: String)
