package com.obvenia.logreporter

/**
 * What a report is about: the reporting app (module) and the device model it ran on (category).
 * Both go into the archive name; the category is also sent to the server with the report.
 */
class LogIssue private constructor() {
    var module: String? = null
    var category: String? = null

    fun setAppName(appName: String) {
        module = appName
    }

    fun setDeviceModel(deviceModel: String) {
        category = deviceModel
    }

    companion object {
        @JvmStatic
        fun create(): LogIssue = LogIssue()
    }
}
