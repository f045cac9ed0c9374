package com.renvivex.easiair.protocol.codec

import java.util.concurrent.ConcurrentHashMap

/**
 * Protocol generation per peer, keyed "ip:port": true means the old SWST framing, false the
 * protobuf one. A peer without a record is not classified yet.
 */
object ProtocolClientKeeper {

    private val records = ConcurrentHashMap<String, Boolean>()

    fun getRecord(key: String): Boolean? = records[key]

    fun putRecord(key: String, isOldVersion: Boolean) {
        records[key] = isOldVersion
    }

    fun removeRecord(key: String) {
        records.remove(key)
    }
}
