/*
 * Maintains one Netty TCP client connection for remote desktop data. connect builds a fresh
 * decoder, event loop group and bootstrap and starts connecting. The connect listener posts a
 * start request carrying the local address on success and a stop request otherwise. Frames reach
 * the PacketListener through the decoder, which copies the listener at connect time, so
 * setListener must be called first. disconnect detaches the listener from the decoder, cancels any
 * pending connect, closes the channel and shuts down the group.
 */
package com.renvivex.swstclient.module.network;

import android.text.TextUtils;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.RemoteDesktopLogic;
import com.renvivex.swstclient.module.network.codec.PayloadDataDecoder;

import transport.Heartbeat;
import transport.PacketListener;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class RemoteDesktopConnector implements Heartbeat {
    private static final String TAG = "RemoteDesktopConnector";
    private static final int CONNECT_TIMEOUT_MILLIS = 8000;
    // client config
    private static final int MAX_FRAME_LENGTH = 3 * 1024 * 1024;
    private static final int LENGTH_FIELD_OFFSET = 0;
    private static final int LENGTH_FIELD_LENGTH = Integer.BYTES;
    /**
     * The length field holds only the payload size, and a 4-byte type int follows it, so 4 is
     * added. Example: a 100-byte payload gives a 4 + 4 + 100 = 108-byte frame, and with no bytes
     * stripped the decoder reads both ints again.
     */
    private static final int LENGTH_ADJUSTMENT = Integer.BYTES;

    private ChannelFuture connectFuture;
    private PacketListener listener;
    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;
    private ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture future) {
            if (future != null) {
                if (future.isSuccess()) {
                    channel = future.channel();
                    // This is the channel's local address, so the posted string is the client's
                    // own host:port.
                    InetSocketAddress address = (InetSocketAddress) channel.localAddress();
                    String remoteAddress = address.getAddress().getHostAddress() + ":" + address.getPort();
                    ActionBus.getInstance().postEvent(new RemoteDesktopLogic<>("RemoteDesktopLogic.start_request", remoteAddress));
                } else if (!future.isSuccess()) {
                    ActionBus.getInstance().postEvent(new RemoteDesktopLogic<>("RemoteDesktopLogic.stop_request"));
                }
            }
        }
    };
    private PayloadDataDecoder decoder;

    @Override
    public synchronized void disconnect() {
        XlogManager.debug(TAG, "remote client disconnect");
        if (connectFuture != null) {
            // Removing the listener before cancelling keeps the cancellation from posting a stop
            // request.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }
        if (channel != null) {
            channel.close();
        }
        if (decoder != null) {
            // Cleared so frames decoded while the channel shuts down are not delivered.
            decoder.setListener(null);
        }
        channel = null;
        connectFuture = null;
        if (group != null) {
            group.shutdownGracefully();
        }
        group = null;
        bootstrap = null;
    }

    @Override
    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void connect(String host, int port) {
        // Invalid arguments return silently and post no event.
        if (port == -1 || TextUtils.isEmpty(host)) {
            return;
        }
        XlogManager.debug(TAG, "remote connectToServer: " + port);
        decoder = new PayloadDataDecoder(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH,
                LENGTH_ADJUSTMENT, 0);
        decoder.setListener(listener);
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
                .handler(decoder);
        connectFuture = bootstrap.connect(host, port);
        connectFuture.addListener(connectListener);
    }
}
