/*
 * Publishes one DNS-SD service through Android's NsdManager. publish only builds the
 * NsdServiceInfo from a PublisherInfo, start registers it, and release unregisters it, so publish
 * must succeed with a non-null context before start. Registration runs asynchronously: the shared
 * registrationListener logs each outcome, updates the published flag and forwards it to the
 * PublisherListener, which should be set before start to receive callbacks.
 */
package com.renvivex.libdiscovery

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import com.renvivex.log.loglib.XlogManager

internal class AndroidNsdPublisher : Publisher {

    /**
     * Set only by the registration callbacks, so it stays false between start and
     * onServiceRegistered.
     */
    private var servicePublished = false
    private lateinit var nsdServiceInfo: NsdServiceInfo
    private lateinit var nsdManager: NsdManager
    private var publisherListener: PublisherListener? = null
    /**
     * True from registerService until release or a registration failure; this lets release
     * unregister at most once per start.
     */
    private var listenerRegistered = false

    /**
     * A null context returns before the lateinit fields are set, so start would
     * then throw UninitializedPropertyAccessException.
     */
    override fun publish(infoBean: PublisherInfo, context: Context?) {
        context ?: return
        nsdManager = context.getSystemService(Context.NSD_SERVICE) as NsdManager
        nsdServiceInfo = NsdServiceInfo()
        nsdServiceInfo.serviceName = infoBean.serviceName
        nsdServiceInfo.port = infoBean.port
        nsdServiceInfo.serviceType = infoBean.serviceType
        // Each attr entry becomes a TXT record key/value on the advertised service.
        infoBean.attr.forEach {
            nsdServiceInfo.setAttribute(it.key, it.value)
        }
    }

    override fun setPublisherListener(publisherListener: PublisherListener) {
        this.publisherListener = publisherListener
    }

    override fun isPublished(): Boolean {
        return servicePublished
    }

    override fun start(ipAddr: String) {
        // ipAddr is not used here; NsdManager picks the interfaces itself.
        nsdManager.registerService(nsdServiceInfo, NsdManager.PROTOCOL_DNS_SD, registrationListener)
        listenerRegistered = true
    }

    override fun release() {
        if (!listenerRegistered) return
        // Cleared before unregistering, so a second release returns early at the guard above.
        listenerRegistered = false
        nsdManager.unregisterService(registrationListener)
    }

    /**
     * The same listener instance must go to both registerService and unregisterService, which is
     * why it is a single field.
     */
    private val registrationListener = object : NsdManager.RegistrationListener {

        override fun onServiceRegistered(info: NsdServiceInfo?) {
            XlogManager.info(TAG, "onServiceRegistered: $info")
            publisherListener?.onPublished(PublisherType.ANDROID_SDK)
            servicePublished = true
        }

        override fun onUnregistrationFailed(info: NsdServiceInfo?, errorCode: Int) {
            XlogManager.error(TAG, "onUnregistrationFailed errorCode: $errorCode")
            // Unregistration failures report 11 and registration failures report 1;
            // servicePublished is left unchanged here.
            publisherListener?.onError(PublisherType.ANDROID_SDK, 11)
        }

        override fun onServiceUnregistered(info: NsdServiceInfo?) {
            XlogManager.info(TAG, "onServiceUnregistered: $info")
            publisherListener?.onUnpublished(PublisherType.ANDROID_SDK)
            servicePublished = false
        }

        override fun onRegistrationFailed(info: NsdServiceInfo?, errorCode: Int) {
            XlogManager.error(TAG, "onRegistrationFailed errorCode: $errorCode")
            // Cleared so a later release does not try to unregister a listener that never
            // registered.
            listenerRegistered = false
            publisherListener?.onError(PublisherType.ANDROID_SDK, 1)
        }

    }

    companion object {
        const val TAG = "AndroidNSDPublisher"
    }
}
