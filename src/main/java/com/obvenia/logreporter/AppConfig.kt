package com.obvenia.logreporter

/**
 * What the log server is told about the reporting app on every call (see AuthInterceptor).
 */
class AppConfig private constructor() {
    /**
     * Product code the log server knows the app by; taken from the report request's app name.
     */
    var appId: String = ""
    /**
     * The app's package name.
     */
    var refer: String = ""
    var brand: String = ""
    /**
     * Test server and body logging; taken from the report request's debug flag.
     */
    var isTestEnv: Boolean = false

    companion object {
        private val sInstance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = sInstance
    }
}
