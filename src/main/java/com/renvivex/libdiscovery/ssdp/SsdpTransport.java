/*
 * Operations shared by the SSDP client and server: start and stop the socket, check whether it is
 * connected, and send.
 */
package com.renvivex.libdiscovery.ssdp;

import io.netty.channel.ChannelFuture;
import io.netty.channel.socket.DatagramPacket;

/**
 * UDP transport for SSDP messages.
 */
interface SsdpTransport {

    boolean isConnected();

    ChannelFuture send(DatagramPacket packet);

    ChannelFuture send(String message);

    void start();

    void stop();
}
