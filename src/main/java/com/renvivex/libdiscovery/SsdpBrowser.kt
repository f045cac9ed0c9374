/*
 * Browses one local IPv4 interface for SSDP services of one type at a time. browse resolves the
 * address and replaces any running SsdpClient. Each found or lost SSDPServiceInfo is turned into a
 * ServiceInfo, added to or removed from serviceList, and forwarded to the caller's listener.
 * stopBrowse stops the client and clears both the type and the set.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.text.TextUtils
import com.renvivex.libdiscovery.BrowserBaseListener.BrowserListener
import com.renvivex.libdiscovery.ssdp.SSDPListener
import com.renvivex.libdiscovery.ssdp.SSDPServiceInfo
import com.renvivex.libdiscovery.ssdp.SsdpClient
import com.renvivex.log.loglib.XlogManager
import java.net.Inet4Address

class SsdpBrowser(private val context: Context) : Browser {

    private var browserType: String? = null
    private var client: SsdpClient? = null
    /**
     * Lost services are removed by ServiceInfo equality, so a removal works only if the newly
     * converted object equals the one added when the service was found.
     */
    private val serviceList = HashSet<ServiceInfo>(3)

    override fun getBrowserType(): String? {
        return this.browserType
    }

    /**
     * host is ignored, and the live set itself is returned, so callers see later additions and
     * removals.
     */
    override fun getServices(host: String?): MutableSet<ServiceInfo> {
        return this.serviceList
    }

    override fun browse(type: String, domain: String, ipAddr: String?, listener: BrowserListener?) {
        // A request for a different type stops the current browse first. The same type keeps its
        // found services and only replaces the client.
        if (!TextUtils.isEmpty(browserType) && type != browserType) {
            XlogManager.debug(TAG, "already browser type: $browserType first stop it")
            // The elvis only satisfies the nullable var. The emptiness check above means a value
            // is present here.
            stopBrowse(browserType ?: return)
        }
        XlogManager.debug(TAG, "browser serviceType: $type domain: $domain ip: $ipAddr ")
        val localAddress = try {
            Inet4Address.getByName(ipAddr)
        } catch (e: Exception) {
            null
        }
        // On a failed resolve, browse returns before touching browserType or the client, so any
        // earlier browse keeps running.
        if (localAddress == null) {
            XlogManager.error(TAG, "local address is null, just return")
            return
        }
        browserType = type
        // The old client is stopped and detached first, so its late callbacks cannot reach the set
        // or the new listener.
        client?.stop()
        client?.setListener(null)
        // The client gets its type through startClient, then its listener, and only then start.
        client = SsdpClient(context, localAddress.hostAddress).apply { startClient(type) }
        client?.setListener(object : SSDPListener {
            override fun onServiceFound(ssdpServiceInfo: SSDPServiceInfo?) {
                if (ssdpServiceInfo == null) return
                val serviceInfo = this@SsdpBrowser.toBrowsedService(ssdpServiceInfo)
                serviceList.add(serviceInfo)
                listener?.onServiceFound(serviceInfo)
            }

            override fun onServiceLost(ssdpServiceInfo: SSDPServiceInfo?) {
                if (ssdpServiceInfo == null) return
                val serviceInfo = this@SsdpBrowser.toBrowsedService(ssdpServiceInfo)
                serviceList.remove(serviceInfo)
                listener?.onServiceLost(serviceInfo)
            }
        })
        client?.start()
    }

    /**
     * serviceType is only logged. Whatever client is current is stopped, whatever its type.
     */
    override fun stopBrowse(serviceType: String) {
        XlogManager.debug(TAG, "stopBrowser: $serviceType")
        client?.stop()
        client?.setListener(null)
        browserType = null
        client = null
        serviceList.clear()
    }

    /**
     * Copies each field one to one, with the client's id passed as the udn argument.
     */
    private fun toBrowsedService(ssdpServiceInfo: SSDPServiceInfo): ServiceInfo {
        with(ssdpServiceInfo) {
            val serviceName = serviceName
            val servicType = serviceType
            val attributes = attributes
            val host = ip
            val port = port
            val udn = id
            return ServiceInfo(serviceName, servicType, attributes, host, port, udn)
        }
    }

    companion object {
        const val TAG = "SSDPBrowser"
    }
}
