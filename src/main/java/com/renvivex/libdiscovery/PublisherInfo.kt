package com.renvivex.libdiscovery

/**
 * attr becomes the TXT record (NSD, JmDNS) or the SSP-DATA (SSDP); ip is the address SSDP
 * serves on.
 */
data class PublisherInfo(
    val serviceName: String,
    val serviceType: String,
    val friendlyName: String,
    val port: Int,
    val attr: Map<String, String>,
    val ip: String
)
