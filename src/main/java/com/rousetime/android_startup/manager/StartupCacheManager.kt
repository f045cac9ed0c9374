package com.rousetime.android_startup.manager

import com.rousetime.android_startup.Startup
import com.rousetime.android_startup.model.StartupConfig
import com.rousetime.android_startup.model.StartupResult
import java.util.concurrent.ConcurrentHashMap

/**
 * The Startup Manager.
 */
class StartupCacheManager {

    companion object {
        @JvmStatic
        val instance by lazy { StartupCacheManager() }
    }

    /**
     * the initialized config.
     */
    var initializedConfig: StartupConfig? = null
        /**
         * Only updateConfig in this module changes it.
         */
        private set

    /**
     * Collection of initialized components.
     */
    private val mInitializedComponents = ConcurrentHashMap<Class<out Startup<*>>, StartupResult<*>>()

    /**
     * Clear components.
     */
    fun clearComponents() {
        // Leaves initializedConfig as it is.
        mInitializedComponents.clear()
    }

    /**
     * Whether the component has been initialized.
     */
    fun isInitialized(zClass: Class<out Startup<*>>): Boolean =
        mInitializedComponents.containsKey(zClass)

    /**
     * Get initialized component result.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getResult(zClass: Class<out Startup<*>>): T? =
        mInitializedComponents[zClass]?.result as? T?

    /**
     * Remove component.
     */
    fun removeComponent(zClass: Class<out Startup<*>>) {
        mInitializedComponents.remove(zClass)
    }

    /**
     * Save the initialized config.
     */
    internal fun updateConfig(config: StartupConfig?) {
        initializedConfig = config
    }

    /**
     * register component result.
     */
    internal fun registerResult(zClass: Class<out Startup<*>>, result: StartupResult<*>) {
        // A second registration for the same class replaces the earlier result.
        mInitializedComponents[zClass] = result
    }

}
