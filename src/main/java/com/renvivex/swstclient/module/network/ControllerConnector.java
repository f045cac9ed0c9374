/*
 * Sets up a UDP datagram channel for sending control messages. bind creates a broadcast-enabled
 * bootstrap whose UdpMessageEncoder is given the command connection's host, the target port and a
 * flag for protocol versions below 60. It then binds to a system-chosen local port. send writes
 * only after that bind has succeeded, and disconnect releases everything so bind can run again.
 */
package com.renvivex.swstclient.module.network;

import app.services.ServiceLocator;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.UdpMessageEncoder;
import com.renvivex.log.loglib.XlogManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioDatagramChannel;

public class ControllerConnector implements transport.ControllerConnection {

    private static final String TAG = "ControllerConnector";
    private ChannelFuture bindFuture;
    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;

    private Channel channel;

    @Override
    public void bind(int port) {
        XlogManager.debug(TAG, "bindPort: " + port);

        // A non-null bootstrap marks an existing bind, so later calls are ignored until disconnect
        // clears it.
        if (bootstrap != null) {
            XlogManager.warn(TAG, "Already bind port, just return.");
            return;
        }

        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                .channel(NioDatagramChannel.class)
                .option(ChannelOption.SO_BROADCAST, true)
                .handler(new UdpMessageEncoder(ServiceLocator.network().getConnector().getHost(), port,
                        ServiceLocator.app().getConfig().getProtocolVersionValue() < 60));
        // Port 0 lets the system pick any free local port; the destination is held by the encoder
        // and not by this bind.
        bindFuture = bootstrap.bind(0);
        bindFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if (future.isSuccess()) {
                    // The channel is stored only on success, so after a failed bind send keeps
                    // dropping messages until disconnect and a new bind.
                    channel = bindFuture.channel();
                }
            }
        });
    }

    @Override
    public void send(Message message) {
        // Messages sent before the bind completes, or after disconnect, are dropped silently.
        if (channel != null) {
            channel.writeAndFlush(message);
        }
    }

    @Override
    public void disconnect() {
        XlogManager.debug(TAG, "disconnect:");

        if (channel != null) {
            channel.close();
        }
        if (bindFuture != null) {
            bindFuture.cancel(true);
        }

        channel = null;
        bindFuture = null;

        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = null;
        bootstrap = null;
    }
}
