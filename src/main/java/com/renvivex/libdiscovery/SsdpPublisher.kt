/*
 * Advertises a service over SSDP through an SsdpServer. publish checks its input and starts the
 * server. setPublisherListener wraps the caller's listener so server callbacks update published
 * before forwarding. start and release just start and stop the server. published changes only
 * inside that wrapper, so it stays false until a listener is set.
 */
package com.renvivex.libdiscovery

import android.content.Context
import com.renvivex.libdiscovery.ssdp.SsdpServer
import com.renvivex.log.loglib.XlogManager

class SsdpPublisher : Publisher {

    /**
     * Set only by a publish call with non-null context and a "di" attribute. setPublisherListener,
     * start and release all need it first.
     */
    private lateinit var ssdpServer: SsdpServer
    private var published = false

    override fun publish(infoBean: PublisherInfo, context: Context?) {
        if (context == null) {
            XlogManager.error(TAG, "config info context is null, just return")
            return
        }
        if (!infoBean.attr.containsKey("di")) {
            XlogManager.error(TAG, "unknow device identifier, just return")
            return
        }
        // The key is present here, so di holds the device identifier passed to the server.
        val di = infoBean.attr["di"]
        XlogManager.debug(TAG, "publish info: $infoBean")
        // Each accepted publish creates a new server, and later calls reach only the latest one.
        ssdpServer = SsdpServer(context, infoBean.ip)
        ssdpServer.startServer(infoBean.serviceType, infoBean.friendlyName,
                di, infoBean.port, infoBean.attr)
    }

    override fun setPublisherListener(listener: PublisherListener) {
        ssdpServer.setListener(object : PublisherListener {
            override fun onPublished(type: PublisherType) {
                this@SsdpPublisher.published = true
                listener.onPublished(type)
            }

            override fun onUnpublished(type: PublisherType) {
                this@SsdpPublisher.published = false
                listener.onUnpublished(type)
                // The wrapper detaches itself after unpublishing, so later server callbacks are
                // dropped until a listener is set again.
                ssdpServer.setListener(null)
            }

            // Any error marks the service unpublished, whatever the code.
            override fun onError(type: PublisherType, code: Int) {
                this@SsdpPublisher.published = false
                listener.onError(type, code)
            }

        })
    }

    override fun isPublished(): Boolean {
        return published
    }

    override fun start(ipaddr: String) {
        ssdpServer.start()
    }

    override fun release() {
        ssdpServer.stop()
    }

    companion object {
        const val TAG = "SSDPPublisher"
    }
}
