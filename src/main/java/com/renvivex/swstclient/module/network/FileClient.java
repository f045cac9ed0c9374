/*
 * Makes one blocking TCP connection to a host and port for a single file transfer, with a
 * FileReceiveHandler built from the given URI and timeout as the only handler. Callbacks are
 * registered on that handler and can be added before connect. disconnect closes the channel and
 * shuts down the event loop group.
 */
package com.renvivex.swstclient.module.network;

import com.renvivex.log.loglib.XlogManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

import transport.TransferCallback;

public class FileClient implements transport.FileClient {

    private static final String TAG = "FileClient";
    private String host;
    private int port;

    private EventLoopGroup eventLoopGroup;
    private Channel channel;

    private FileReceiveHandler fileHandler;

    /**
     * Package-private; instances are created through NetService.newRequest. The uri must be
     * non-null, since toString is called on it for the log.
     */
    FileClient(String host, int port, Object uri, long timeoutMills) {
        XlogManager.debug(TAG, "FileClient host: " + host + " port: " + port + " uri: " + uri.toString());
        this.host = host;
        this.port = port;
        this.fileHandler = new FileReceiveHandler(uri, timeoutMills);
    }

    @Override
    public int getLocalPort() {
        // Returns 0 until connect has succeeded; afterwards it is the port the system assigned to
        // the local end.
        return channel != null ? ((InetSocketAddress) channel.localAddress()).getPort() : 0;
    }

    @Override
    public void addCallback(TransferCallback callback) {
        fileHandler.addCallback(callback);
    }

    @Override
    public boolean connect() {
        boolean result = false;
        eventLoopGroup = new NioEventLoopGroup();
        try {
            Bootstrap bootstrap = new Bootstrap();
            bootstrap.group(eventLoopGroup);
            bootstrap.channel(NioSocketChannel.class);
            bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            bootstrap.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel socketChannel) throws Exception {
                    socketChannel.pipeline().addLast(fileHandler);
                }
            });

            // sync blocks the calling thread until the connect finishes and throws if it fails; a
            // failure leaves channel null.
            channel = bootstrap.connect(host, port).sync().channel();
            XlogManager.debug("MARK_SHARE", "5. file client connected to server, local address: "
                    + channel.localAddress().toString());
            result = true;
        } catch (Exception e) {
            // Any failure is logged and reported as false; the event loop group created above
            // stays alive until disconnect is called.
            XlogManager.error(TAG, "catch exception:" + e);
        }
        return result;
    }

    @Override
    public void disconnect() {
        if (channel != null) {
            channel.close();
        }
        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
    }
}
