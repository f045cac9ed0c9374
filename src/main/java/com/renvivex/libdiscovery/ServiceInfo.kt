package com.renvivex.libdiscovery

/**
 * deviceId defaults to the "di" entry of the text record, read once at construction, and stays
 * null when that key is absent.
 */
data class ServiceInfo(
    val serviceName: String,
    val serviceType: String,
    val textRecord: Map<String, String>,
    val host: String?,
    val port: Int,
    val deviceId: String? = textRecord["di"],
    var actionStatus: ActionStatus = ActionStatus.WAIT_CONNECT
) {

    // Identity is name, type, host and port only; text record, device id and status are ignored.
    // A lost DNS-SD service is not resolved and carries no host: it matches by name and type.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as ServiceInfo
        if (serviceName != other.serviceName) {
            return false
        }
        if (serviceType != other.serviceType) {
            return false
        }
        if (host == null || other.host == null) {
            return true
        }
        if (host != other.host) {
            return false
        }
        return port == other.port
    }

    /**
     * Hashes name and type, which every equal pair shares, so changing actionStatus keeps an
     * entry's place in hash sets and maps.
     */
    override fun hashCode(): Int {
        var result = serviceName.hashCode()
        result = 31 * result + serviceType.hashCode()
        return result
    }
}
