/*
 * An immutable pair of non-null strings, a name and a value.
 */
package com.obvenia.logreporter.model

data class NameAndValue(val name: String, val value: String)
