/*
 * Opens a TCP connection for stream frames to the host known to the command connection, on a given
 * port, with PackageEncoder as the only pipeline handler. connect creates the event loop and
 * bootstrap and starts an asynchronous connect. The completion listener either stores the channel
 * and marks it connected or tears everything down. send writes only once a channel exists.
 * disconnect resets all state so a later connect can build a fresh bootstrap.
 */
package com.renvivex.swstclient.module.network;

import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.network.codec.PackageEncoder;

import transport.FrameData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class AudioConnector implements transport.Channel2 {

    private static final String TAG = "AudioConnector";
    private ChannelFuture connectFuture;
    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private Channel channel;

    private boolean connected;

    private ChannelFutureListener connectListener;
    private static final int CONNECT_TIMEOUT_MS = 10000;

    @Override
    public synchronized void connect(int port, int streamType) {
        XlogManager.debug(TAG, "AudioClient connectToServer: " + port + ", " + streamType);

        // A non-null bootstrap means a connection is in progress or open, so repeated calls are
        // ignored until disconnect clears it.
        if (bootstrap != null) {
            XlogManager.warn(TAG, "Already connect to server!");
            return;
        }

        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MS)
                .handler(new PackageEncoder());

        // The host comes from the command connection, so it must be connected first for the host
        // to be set.
        connectFuture = bootstrap.connect(ServiceLocator.network().getConnector().getHost(), port);
        connectListener = new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture channelFuture) throws Exception {
                // streamType is only passed through to onConnectResult, which does not use it
                // beyond this call.
                onConnectResult(streamType, channelFuture.isSuccess());
            }
        };
        connectFuture.addListener(connectListener);
    }

    @Override
    public void send(FrameData frameData, ChannelFutureListener listener) {
        // Frames sent before the connect succeeds, or after disconnect, are dropped silently and
        // the listener is not called.
        if (channel != null) {
            if (listener == null) {
                channel.writeAndFlush(frameData);
            } else {
                channel.writeAndFlush(frameData).addListener(listener);
            }
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void disconnect() {
        XlogManager.debug(TAG, "VideoClient disconnect");
        connected = false;
        if (channel != null) {
            channel.close();
        }
        if (connectFuture != null) {
            // The listener is removed before cancelling so the cancellation does not reach
            // onConnectResult and start a second, nested disconnect.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }

        channel = null;
        connectFuture = null;

        if (eventLoopGroup != null) {
            eventLoopGroup.shutdownGracefully();
        }
        eventLoopGroup = null;
        bootstrap = null;
    }

    /**
     * Runs on the Netty event loop thread when the connect future completes. On failure it calls
     * the synchronized disconnect to release the event loop group and clear the bootstrap, so
     * connect can be tried again.
     */
    private void onConnectResult(int streamType, boolean success) {
        if (success) {
            XlogManager.debug(TAG, "VideoClient connect success");
            connected = true;
            channel = connectFuture.channel();
        } else {
            XlogManager.debug(TAG, "VideoClient connect failed");
            disconnect();
        }
    }
}
