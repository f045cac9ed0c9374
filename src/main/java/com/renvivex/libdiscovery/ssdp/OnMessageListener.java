/*
 * Receives datagram text from other hosts, with the sender's IP and port.
 */
package com.renvivex.libdiscovery.ssdp;

interface OnMessageListener {
    void OnMessage(String msg, String fromIp, int fromPort);
}
