/*
 * Outbound encoder for protocol Message objects that holds a socket address built from the ip and
 * port passed to its constructor.
 */
package com.renvivex.swstclient.module.network.codec;

import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.InetSocketAddress;
import java.util.List;

public class AddressEncoder extends MessageToMessageEncoder<Message> {

    private InetSocketAddress address;

    public AddressEncoder(String ip, int port) {
        // Given a host name, InetSocketAddress tries to resolve it here.
        address = new InetSocketAddress(ip, port);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, List<Object> out) throws Exception {
    }
}
