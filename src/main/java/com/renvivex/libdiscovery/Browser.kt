package com.renvivex.libdiscovery

/**
 * Browses one service type at a time and keeps the services found so far.
 */
interface Browser {

    fun browse(
            serviceType: String,
            domain: String,
            ip: String?,
            serviceBrowserListener: BrowserBaseListener.BrowserListener?
    )

    fun stopBrowse(serviceType: String)

    fun getBrowserType(): String?

    fun getServices(serviceType: String?): Set<ServiceInfo>
}
