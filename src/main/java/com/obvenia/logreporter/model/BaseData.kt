package com.obvenia.logreporter.model

import java.io.Serializable

/**
 * Base of the data objects the log server sends back.
 */
open class BaseData : Serializable
