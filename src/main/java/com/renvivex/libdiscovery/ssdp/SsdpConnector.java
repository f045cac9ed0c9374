/*
 * Owns the UDP socket used by both SSDP roles. start binds a Netty datagram channel on the group
 * port and takes a Wi-Fi multicast lock; when the bind completes, the channel joins the group and
 * the subclass's onSearchStart runs. Incoming datagrams from other hosts are decoded to text and
 * handed to the message listener, and send writes either to the group or to a packet's own
 * recipient. stop leaves the group, closes the channel, shuts down the event loop and releases the
 * lock, firing onSearchEnd once the close completes.
 */
package com.renvivex.libdiscovery.ssdp;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.renvivex.log.loglib.XlogManager;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.oio.OioEventLoopGroup;
import io.netty.channel.socket.DatagramPacket;
import io.netty.channel.socket.oio.OioDatagramChannel;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

abstract class SsdpConnector implements SsdpTransport {

    private static final String TAG = "SSDPConnector";
    private static final String MULTICAST_LOCK_NAME = "ssdp-multicast-lock";

    /**
     * Defaults of the group; the system properties ssdp.address and ssdp.port override them.
     */
    private static final String MULTICAST_ADDRESS = "239.255.255.150";
    private static final int MULTICAST_PORT = 1990;
    private Bootstrap bootstrap;
    private EventLoopGroup eventLoopGroup;
    private Channel channel;
    private OnMessageListener messageListener;
    private WifiManager wifiManager;

    private SearchCallback connectionListener;
    private WifiManager.MulticastLock multicastLock;

    /**
     * The group address and port, used both as the bind port and as the destination of
     * send(String).
     */
    protected final InetSocketAddress multicastAddress;

    protected InetAddress localAddress;
    private NetworkInterface networkInterface;

    SsdpConnector(Context context, String localIp) {
        Context appContext = context.getApplicationContext();
        wifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        // Integer.getInteger falls back to the default when the property is absent or not a
        // number; the host string is resolved here.
        multicastAddress = new InetSocketAddress(
                System.getProperty("ssdp.address", MULTICAST_ADDRESS),
                Integer.getInteger("ssdp.port", MULTICAST_PORT));
        // channel listen local ip
        try {
            // If resolution fails, the exception is only printed and both fields stay null.
            // getByInetAddress also returns null when no interface has the address.
            localAddress = InetAddress.getByName(localIp);
            networkInterface = NetworkInterface.getByInetAddress(localAddress);
        } catch (SocketException | UnknownHostException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ChannelFuture send(final DatagramPacket packet) {
        // Returns null when nothing is sent. The packet keeps its own recipient, which lets the
        // server answer a single searcher.
        if (isConnected()) {
            return channel.writeAndFlush(packet);
        }
        return null;
    }
    @Override
    public ChannelFuture send(String msg) {
        if (isConnected() && channel != null) {
            // getBytes uses the platform default charset, matching the decoding in channelRead0.
            ByteBuf buf = Unpooled.copiedBuffer(msg.getBytes());
            DatagramPacket packet = new DatagramPacket(buf, multicastAddress);
            return channel.writeAndFlush(packet);
        }
        return null;
    }

    /**
     * Runs on the event loop once the bind finishes; onSearchStart starts the subclass's first
     * transmission.
     */
    private void onBindComplete(ChannelFuture future) throws Exception {
        XlogManager.debug(TAG, "operationComplete bind:" + future.isSuccess());
        XlogManager.debug(TAG, "cause bind:" + future.cause());
        // join multicast group after it is bound
        ((OioDatagramChannel) channel).joinGroup(multicastAddress, networkInterface);
        if (connectionListener != null) {
            connectionListener.onSearchStart();
        }
    }

    /**
     * Called whether or not the close succeeded; the subclass reports the end of discovery through
     * onSearchEnd.
     */
    private void onCloseComplete(ChannelFuture future) throws Exception {
        XlogManager.debug(TAG, "operationComplete close:" + future.isSuccess());
        XlogManager.debug(TAG, "cause close:" + future.cause());
        if (connectionListener != null) {
            connectionListener.onSearchEnd();
        }
    }

    @Override
    public boolean isConnected() {
        // Active means bound and open, so this is false before the bind completes and after stop.
        return channel != null && channel.isActive();
    }

    protected void setMessageListener(OnMessageListener messageListener) {
        this.messageListener = messageListener;
    }

    protected void setConnectionListener(SearchCallback connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void start() {
        XlogManager.debug(TAG, "start:");
        // A second start before stop does nothing; stop nulls bootstrap so that start can run
        // again.
        if (bootstrap != null) {
            XlogManager.debug(TAG, "Already start");
            return;
        }
        eventLoopGroup = new OioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                 .channel(OioDatagramChannel.class)
                 .option(ChannelOption.IP_MULTICAST_IF, networkInterface)
                 .option(ChannelOption.SO_REUSEADDR, true)
                 .handler(new ChannelInitializer<OioDatagramChannel>() {

                     @Override
                     public void initChannel(OioDatagramChannel ch) throws Exception {
                         ch.pipeline()
                           .addLast()
                           .addLast("decoder", new DatagramResponseHandler());
                     }

                 });

        // The channel binds to the wildcard address on the multicast port, so it receives group
        // traffic on that port. A unicast address has no group: the channel then binds the local
        // address, so peers on one host (loopback) keep apart, and the join simply fails.
        ChannelFuture future = multicastAddress.getAddress().isMulticastAddress()
                ? bootstrap.bind(multicastAddress.getPort())
                : bootstrap.bind(localAddress, multicastAddress.getPort());
        // The channel is stored before the bind completes, so send can be called early but returns
        // null until the channel is active.
        channel = future.channel();
        future.addListener((ChannelFutureListener) future1 -> onBindComplete(future1));
        // Android Wi-Fi filters multicast frames unless a lock is held; this one is held until
        // stop.
        acquireMulticastLock();
    }

    @Override
    public void stop() {
        XlogManager.debug(TAG, "stop:");
        if (channel != null) {
            ((OioDatagramChannel) channel).leaveGroup(multicastAddress, networkInterface);
            // Leaves the group before closing. Nulling channel right away makes isConnected false
            // while the close finishes asynchronously.
            channel.close().addListener((ChannelFutureListener)
                    future -> onCloseComplete(future));
            channel = null;
        }

        if (eventLoopGroup != null) {
            // Shuts down the thread that reads the socket, and bootstrap is reset so that start
            // can bind again.
            eventLoopGroup.shutdownGracefully();
            eventLoopGroup = null;
        }
        bootstrap = null;
        releaseMulticastLock();
    }

    // region Multicast Lock
    private void acquireMulticastLock() {
        if (multicastLock == null) {
            XlogManager.debug(TAG, "acquireMultiLock");
            multicastLock = wifiManager.createMulticastLock(MULTICAST_LOCK_NAME);
            // Not reference-counted, so a single release undoes the acquire no matter how many
            // times it was acquired.
            multicastLock.setReferenceCounted(false);
            multicastLock.acquire();
        }
    }

    private void releaseMulticastLock() {
        if (multicastLock != null) {
            XlogManager.debug(TAG, "releaseMultiLock");
            multicastLock.release();
            multicastLock = null;
        }
    }
    // endregion

    // region UDP Handler
    private class DatagramResponseHandler extends SimpleChannelInboundHandler<DatagramPacket> {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, DatagramPacket msg)
                throws Exception {
            ByteBuf buf = msg.content();
            // Copies all readable bytes, because SimpleChannelInboundHandler releases the packet
            // after channelRead0 returns.
            byte[] bytes = new byte[buf.readableBytes()];
            buf.readBytes(bytes);
            String str = new String(bytes);
            String fromIp = msg.sender().getAddress().getHostAddress();
            int fromPort = msg.sender().getPort();
            // 过滤掉本机消息
            if (messageListener != null && !fromIp.equals(localAddress.getHostAddress())) {
                messageListener.OnMessage(str, fromIp, fromPort);
            }
        }
    }
    // endregion
}
