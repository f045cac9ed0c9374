package com.renvivex.libdiscovery

interface BrowserBaseListener {

    fun onError(error: Throwable)

    /**
     * Told of each service as it appears and disappears.
     */
    interface BrowserListener : BrowserBaseListener {

        fun onServiceFound(serviceInfo: ServiceInfo)

        fun onServiceLost(serviceInfo: ServiceInfo)
    }
}
