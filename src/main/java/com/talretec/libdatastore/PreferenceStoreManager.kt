/*
 * Singleton that joins an optional injected PreferenceStore with a lazily built
 * SharedPreferenceStore. Every store call reaches the shared-preference worker, so setAppContext
 * must run first even when a worker is injected. Because fallback is decided by equality with the
 * caller's default, a value really stored as that default in the injected worker cannot be told
 * apart from a missing one.
 */
package com.talretec.libdatastore

import android.annotation.SuppressLint
import android.content.Context

/**
 * Reads prefer the injected worker; a result equal to the default value
 * falls back to the shared-preference worker. Writes go to both.
 */
@SuppressLint("StaticFieldLeak")
object PreferenceStoreManager : PreferenceStore {

    /**
     * Must be set through setAppContext before any store call; the lazy default worker reads it
     * once, and a different context set later starts a new one.
     */
    private lateinit var mContext: Context

    /**
     * Stays null until setInjectDataWorker; while null, each read returns the shared-preference
     * worker's result.
     */
    private var injectDataWorker: PreferenceStore? = null

    /**
     * The lambda reads mContext only on first value access; without a prior setAppContext the
     * lateinit access throws.
     */
    private var defaultWorkerLazy: Lazy<SharedPreferenceStore> = lazy { SharedPreferenceStore(mContext) }

    private fun getDefaultWorker() = defaultWorkerLazy.value

    override fun getBoolean(key: String, defValue: Boolean): Boolean {
        // With defValue false, an injected false defers to shared preferences, but an injected
        // true wins even if shared preferences holds false.
        val boolean = injectDataWorker?.getBoolean(key, defValue) ?: defValue
        return if (boolean == defValue) {
            getDefaultWorker().getBoolean(key, defValue)
        } else {
            boolean
        }
    }

    override fun getString(key: String, defValue: String): String {
        val string = injectDataWorker?.getString(key, defValue) ?: defValue
        return if (string == defValue) {
            getDefaultWorker().getString(key, defValue)
        } else {
            string
        }
    }

    override fun getInt(key: String, defValue: Int): Int {
        val int = injectDataWorker?.getInt(key, defValue) ?: defValue
        return if (int == defValue) {
            getDefaultWorker().getInt(key, defValue)
        } else {
            int
        }
    }

    override fun getFloat(key: String, defValue: Float): Float {
        val float = injectDataWorker?.getFloat(key, defValue) ?: defValue
        return if (float == defValue) {
            getDefaultWorker().getFloat(key, defValue)
        } else {
            float
        }
    }

    override fun getLong(key: String, defValue: Long): Long {
        val long = injectDataWorker?.getLong(key, defValue) ?: defValue
        return if (long == defValue) {
            getDefaultWorker().getLong(key, defValue)
        } else {
            long
        }
    }

    override fun putValue(key: String, value: Any) {
        // The shared-preference write runs first, so if it throws, the injected worker is not
        // written.
        getDefaultWorker().putValue(key, value)
        injectDataWorker?.putValue(key, value)
    }

    override fun removeFiltered(fileName: String, filter: (name: String) -> Boolean, removeOrigin: Boolean) {
        injectDataWorker?.removeFiltered(fileName, filter, removeOrigin)
        getDefaultWorker().removeFiltered(fileName, filter, removeOrigin)
    }

    override fun clear() {
        injectDataWorker?.clear()
        getDefaultWorker().clear()
    }

    override fun remove(key: String) {
        injectDataWorker?.remove(key)
        getDefaultWorker().remove(key)
    }

    fun setAppContext(context: Context) {
        // Compared by identity: only a different instance replacing a set context discards the
        // current lazy and any worker it already built.
        if (this::mContext.isInitialized && mContext !== context) {
            defaultWorkerLazy = lazy { SharedPreferenceStore(context) }
        }
        this.mContext = context
    }

    fun setInjectDataWorker(injectDataWorker: PreferenceStore) {
        // Replaces any earlier injected worker; later reads and writes use only this one.
        this.injectDataWorker = injectDataWorker
    }
}
