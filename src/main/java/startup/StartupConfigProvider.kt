package startup

import com.rousetime.android_startup.model.d

/**
 * Implementations return a d; nothing here constrains how or when it is built.
 */
interface StartupConfigProvider {
    fun getConfig(): d
}
