package com.renvivex.easiair.protocol

/**
 * A message decoded from a datagram, with the sender's address and port.
 */
data class UdpMessageWrapper(val message: Message, val address: String, val port: Int)
