/*
 * Advertises one service over multicast DNS with JmDNS. publish only builds the ServiceInfo. start
 * creates a JmDNS instance for the given address on an IO thread, then registers the service on
 * the main thread. release unregisters the service and closes the instance. serviceInfo and jmdns
 * are lateinit state shared by these steps, so publish must run before start, and start must have
 * created jmdns before release.
 */
package com.renvivex.libdiscovery

import android.annotation.SuppressLint
import android.content.Context
import com.renvivex.log.loglib.XlogManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.InetAddress
import javax.jmdns.JmDNS
import javax.jmdns.ServiceInfo

class JmdnsPublisher : Publisher {

    private lateinit var serviceInfo: ServiceInfo
    private lateinit var jmdns: JmDNS
    private var publisherListener: PublisherListener? = null
    private var published = false

    override fun publish(infoBean: PublisherInfo, context: Context?) {
        val serviceType = infoBean.serviceType
        // Dots in the friendly name are escaped for the service name
        val friendlyName = infoBean.friendlyName.replace(".", "\\.")
        val port = infoBean.port
        val desc = infoBean.attr
        // Weight and priority are both 0, and the attribute map becomes the service's TXT
        // properties.
        serviceInfo = ServiceInfo.create(serviceType, friendlyName, port, 0, 0,
                desc
        )
    }

    override fun setPublisherListener(listener: PublisherListener) {
        publisherListener = listener
    }

    override fun isPublished(): Boolean {
        return published
    }

    @SuppressLint("CheckResult")
    override fun start(ipaddr: String) {
        // When createJmdns fails it emits nothing, so the subscriber never runs and
        // registerService is skipped. The subscription is not kept, so it cannot be disposed.
        Observable.just(ipaddr)
                .flatMap { createJmdns(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    registerService(it)
                }
    }

    /**
     * Runs on the IO thread because of subscribeOn, and stores the instance in jmdns so release
     * can reach it. A failure to resolve or create, thrown as IOException, is reported to the
     * listener with code 2.
     */
    private fun createJmdns(it: String): ObservableSource<JmDNS> {
        XlogManager.debug(TAG, "Try to create JmDNS instance. " + Thread.currentThread().name)
        return try {
            val resolveAddress = InetAddress.getByName(it)
            val localHost = resolveAddress.hostName
            jmdns = JmDNS.create(resolveAddress, localHost)
            XlogManager.debug(TAG, "Create JmDNS instance:" + jmdns.inetAddress.hostAddress)
            Observable.just(jmdns)
        } catch (io: IOException) {
            XlogManager.error(TAG, "catch exception\n ", io)
            publisherListener?.onError(PublisherType.JMDNS, 2)
            Observable.empty()
        }
    }

    /**
     * The listener hears onUnpublished after unregistering but before close. published turns false
     * only when both calls succeed, and an IOException reports code 11 instead.
     */
    override fun release() {
        try {
            XlogManager.debug(TAG, "release service")
            jmdns.unregisterService(serviceInfo)
            publisherListener?.onUnpublished(PublisherType.JMDNS)
            jmdns.close()
            published = false
        } catch (io: IOException) {
            XlogManager.error(TAG, "catch exception\n", io)
            publisherListener?.onError(PublisherType.JMDNS, 11)
        }
    }

    private fun registerService(jmdns: JmDNS) {
        // published follows the registration result. Only success notifies the listener; a failure
        // is just logged.
        published = try {
            jmdns.registerService(serviceInfo)
            XlogManager.debug(TAG, "registerService: ${serviceInfo.qualifiedName}")
            publisherListener?.onPublished(PublisherType.JMDNS)
            true
        } catch (io: IOException) {
            XlogManager.error(TAG, "catch exception\n", io)
            false
        }
    }

    companion object {
        const val TAG = "JMDNSPublisher"
    }
}
