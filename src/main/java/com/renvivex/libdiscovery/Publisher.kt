package com.renvivex.libdiscovery

import android.content.Context

/**
 * publish prepares the service from infoBean, start announces it on ipaddr and release
 * withdraws it.
 */
interface Publisher {

    fun publish(infoBean: PublisherInfo, context: Context?)

    fun start(ipaddr: String)

    fun setPublisherListener(listener: PublisherListener)

    fun isPublished(): Boolean

    fun release()
}
