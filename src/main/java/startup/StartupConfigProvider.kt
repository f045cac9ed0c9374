package startup

import com.rousetime.android_startup.model.StartupConfig

/**
 * Implementations return a StartupConfig; nothing here constrains how or when it is built.
 */
interface StartupConfigProvider {
    fun getConfig(): StartupConfig
}
