/*
 * Browses DNS-SD services of one type with Rx2DnssdEmbedded, chaining browse, resolve and IP
 * record queries on an io thread and delivering results on the main thread. Each result is turned
 * into a ServiceInfo carrying its first IPv4 address. Found services are added to a shared set and
 * lost ones are removed, and the listener is told either way. Only one subscription is kept, so a
 * new browse replaces the old one, and stopBrowse needs a prior browse because the disposable is
 * lateinit.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.text.TextUtils
import com.github.druk.rx2dnssd.BonjourService
import com.github.druk.rx2dnssd.Rx2DnssdEmbedded
import com.renvivex.log.loglib.XlogManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.Inet4Address
import java.net.InetAddress

internal class BonjourBrowser(context: Context) : Browser {

    private var dnssdClient = Rx2DnssdEmbedded(context)
    private lateinit var browserDisposable: Disposable
    /**
     * Kept across browse calls and never cleared on stop or type change; removal relies on
     * ServiceInfo equality.
     */
    private val bonjourServices = HashSet<ServiceInfo>(3)
    /**
     * Type of the running browse, or null once stopped.
     */
    private var browserType: String? = null


    private fun onBonjourService(
            listener: BrowserBaseListener.BrowserListener?,
            bonjourService: BonjourService
    ) {
        XlogManager.debug(TAG, "find service $bonjourService  isLost: ${bonjourService.isLost}")
        toServiceInfo(bonjourService)?.also {
            if (bonjourService.isLost) {
                bonjourServices.remove(it)
                listener?.onServiceLost(it)
            } else {
                bonjourServices.add(it)
                listener?.onServiceFound(it)
            }
        }
    }

    private fun onBrowseError(
            listener: BrowserBaseListener.BrowserListener?,
            error: Throwable
    ) {
        XlogManager.error(TAG, "error occured", error)
        listener?.onError(error)
    }

    private fun findIpv4Address(list: List<InetAddress>): InetAddress? {
        list.onEach {
            if (it is Inet4Address) {
                return it
            }
        }
        return null
    }

    private fun toServiceInfo(bonjourService: BonjourService): ServiceInfo? {
        val addressList = bonjourService.inetAddresses
        val inet4Address = findIpv4Address(addressList)
        // Built even without an IPv4 address, in which case the host is null.
        return ServiceInfo(
                bonjourService.serviceName,
                bonjourService.regType,
                bonjourService.txtRecords,
                inet4Address?.hostAddress,
                bonjourService.port
        )
    }

    override fun browse(
            serviceType: String,
            domain: String,
            ip: String?,
            serviceBrowserListener: BrowserBaseListener.BrowserListener?
    ) {
        // Switching from "_a._tcp" to "_b._tcp" stops the old type first; repeating the same type
        // skips this but the older subscription is still disposed below.
        if (!TextUtils.isEmpty(browserType) &&
                serviceType != browserType
        ) {
            XlogManager.debug(TAG, "already browser type: $browserType first stop ip")
            stopBrowse(browserType ?: return)
        }
        XlogManager.debug(TAG, "start browser type: $serviceType")
        browserType = serviceType
        // On the first browse there is no subscription to dispose yet.
        if (this::browserDisposable.isInitialized) {
            browserDisposable.dispose()
        }
        // resolve fills in port and TXT records and queryIPRecords fills in addresses; an error
        // ends the stream and is passed to the listener.
        browserDisposable = dnssdClient.browse(serviceType, domain)
                .compose(dnssdClient.resolve())
                .compose(dnssdClient.queryIPRecords())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bonjourService -> onBonjourService(serviceBrowserListener, bonjourService) },
                        { error -> onBrowseError(serviceBrowserListener, error) }
                )
    }

    override fun stopBrowse(serviceType: String) {
        XlogManager.debug(TAG, "stopBrowser: $serviceType")
        // Disposes whatever subscription is running; serviceType is only logged.
        browserDisposable.dispose()
        browserType = null
    }

    override fun getBrowserType(): String? {
        return browserType
    }

    override fun getServices(serviceType: String?): Set<ServiceInfo> {
        // Ignores serviceType and returns the live mutable set holding entries from every browsed
        // type.
        return bonjourServices
    }

    companion object {
        const val TAG = "BonjourBrowser"
    }
}
