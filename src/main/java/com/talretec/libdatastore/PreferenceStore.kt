/*
 * Typed getters with defaults, one untyped putValue, and removal by key, by a name filter on a
 * named file, or of all entries.
 */
package com.talretec.libdatastore

interface PreferenceStore {

    fun getBoolean(key: String, defValue: Boolean): Boolean

    fun getString(key: String, defValue: String): String

    fun getInt(key: String, defValue: Int): Int

    fun getFloat(key: String, defValue: Float): Float

    fun getLong(key: String, defValue: Long): Long

    fun putValue(key: String, value: Any)

    fun removeFiltered(fileName: String, filter: (name: String) -> Boolean, removeOrigin: Boolean)

    fun clear()

    fun remove(key: String)
}
