package com.renvivex.libdiscovery

interface PublisherListener {

    fun onPublished(type: PublisherType)

    fun onUnpublished(type: PublisherType)

    /**
     * code: 1 registration failed, 2 JmDNS could not be created, 11 unregistration failed.
     */
    fun onError(type: PublisherType, code: Int)
}
