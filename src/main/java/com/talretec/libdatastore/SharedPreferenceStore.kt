/*
 * Keeps app data in one private preference file, which is opened on first use. The typed getters
 * read from it and fall back to the caller's default. putValue and putTyped write one key per
 * edit, and each edit is applied in the background, while remove commits before it returns.
 * removeFiltered copies or moves entries from another named preference file through putTyped,
 * which, unlike putValue, also stores string sets. Both writers do nothing for values of any other
 * type.
 */
package com.talretec.libdatastore

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit

class SharedPreferenceStore(private val context: Context) : PreferenceStore {

    companion object {
        private const val TAG = "PreferenceDataWorker"
        private const val PREFERENCE_NAME = "app_data_center"
    }

    /**
     * The file is opened only on the first read or write, through the context held for the life of
     * this store.
     */
    private val preference: SharedPreferences by lazy { context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE) }

    /**
     * Each type a preference file can hold, string sets included, gets its own edit and apply.
     */
    private fun <T> putTyped(key: String, value: T) {
        when (value) {
            is String -> {
                preference.edit {
                    putString(key, value)
                }
            }
            is Int -> {
                preference.edit {
                    putInt(key, value)
                }
            }
            is Boolean -> {
                preference.edit {
                    putBoolean(key, value)
                }
            }
            is Float -> {
                preference.edit {
                    putFloat(key, value)
                }
            }
            is Long -> {
                preference.edit {
                    putLong(key, value)
                }
            }
            is Set<*> -> {
                preference.edit {
                    // Elements that are not strings are dropped, so a set holding "a" and 1 is
                    // stored as a set holding only "a".
                    putStringSet(key, value.filterIsInstance<String>().toSet())
                }
            }
        }
    }

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        return preference.getBoolean(key, defValue)
    }

    override fun getString(key: String, defValue: String): String {
        // The platform getString is nullable, so the elvis operator keeps this return non-null.
        return preference.getString(key, defValue) ?: defValue
    }

    override fun getInt(key: String, defValue: Int): Int {
        return preference.getInt(key, defValue)
    }

    /**
     * Copies the entries of another preference file whose keys pass [filter] into this store,
     * optionally removing them from the original file.
     */
    override fun removeFiltered(
        fileName: String,
        filter: (String) -> Boolean,
        removeOrigin: Boolean
    ) {
        val oldPref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The snapshot of entries is taken once, and the filter looks only at keys.
        val targetValue = oldPref.all.filter { filter(it.key) }
        targetValue.forEach {
            putTyped(it.key, it.value)
            // Each key is written here before its own separate removal from the other file.
            if (removeOrigin) oldPref.edit().remove(it.key).apply()
        }
    }

    override fun clear() {
        preference.edit {
            clear()
        }
    }

    override fun getFloat(key: String, defValue: Float): Float {
        return preference.getFloat(key, defValue)
    }

    /**
     * Sets are not handled here, so a set passed in is not stored.
     */
    override fun putValue(key: String, value: Any) {
        when (value) {
            is String -> {
                preference.edit {
                    putString(key, value)
                }
            }
            is Int -> {
                preference.edit {
                    putInt(key, value)
                }
            }
            is Boolean -> {
                preference.edit {
                    putBoolean(key, value)
                }
            }
            is Float -> {
                preference.edit {
                    putFloat(key, value)
                }
            }
            is Long -> {
                preference.edit {
                    putLong(key, value)
                }
            }
        }
    }

    override fun getLong(key: String, defValue: Long): Long {
        return preference.getLong(key, defValue)
    }

    override fun remove(key: String) {
        // This commits and waits for the write to finish, unlike the other writers, which apply.
        preference.edit(commit = true) {
            remove(key)
        }
    }
}
