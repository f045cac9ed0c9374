/*
 * Keeps the TCP command connection to the server: connectToServer builds a new event loop and
 * pipeline, then starts an asynchronous connect. Its completion listener posts a connect-complete
 * or connect-failed action on the ActionBus, tagged with how the IP was obtained. Outgoing
 * messages pass through the encoder and incoming bytes through the decoders into a shared
 * CommandHandler. A sequence counter numbers outgoing commands; disconnect resets it and clears
 * the connection state.
 */
package com.renvivex.swstclient.module.network;

import android.os.SystemClock;

import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.codec.CommandDecoder;
import com.renvivex.easiair.protocol.codec.CommandEncoder;
import com.renvivex.easiair.protocol.codec.MessageDecoder;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.ConnectServerAction;
import com.renvivex.swstclient.module.base.util.FridayReportUtil;
import com.renvivex.swstclient.module.network.codec.CommandHandler;
import com.renvivex.swstclient.module.network.codec.HeartbeatHandler;

import transport.CommandConnection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.concurrent.TimeUnit;

public class CommandConnector implements CommandConnection {

    private static final String TAG = "CommandConnector";

    private boolean connected;
    private String host;
    /**
     * Starts at 100 and is reset to 100 on disconnect, so the first nextSequence after a
     * connection is 101.
     */
    private int sequence = 100;

    private ChannelFuture connectFuture;
    private EventLoopGroup eventLoopGroup;
    private Bootstrap bootstrap;
    private Channel channel;

    /**
     * Passed as the action code of both connect results, and picks the analytics event in
     * reportConnectDuration.
     */
    private int ipAcquireType;

    private CommandHandler codecHandler;

    private boolean autoConnect = false;
    private long connectStartTime = 0;

    /**
     * Example: a start at uptime 5000 ms and a success at 5750 ms logs 750 ms and reports it under
     * the input event for type 1, or the search event for type 2; other types are only logged.
     */
    private void reportConnectDuration() {
        long duration = SystemClock.uptimeMillis() - connectStartTime;
        XlogManager.debug("CommandConnector", "connect duration: " + duration + " mCurrentConnectIpAcquireType: " + ipAcquireType);
        if (ipAcquireType == 1) {
            FridayReportUtil.reportEventWithParam("client_connect_input_time", "duration", duration);
        } else if (ipAcquireType == 2) {
            FridayReportUtil.reportEventWithParam("client_connect_search_time", "duration", duration);
        }
    }

    private void initBootstrap() {
        eventLoopGroup = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        codecHandler = new CommandHandler();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) throws Exception {
                        ChannelPipeline pipeline = ch.pipeline();
                        // Idle thresholds are 20 s for reads, 3 s for writes and 20 s for both.
                        // The heartbeat handler follows them so it receives the idle events.
                        // Inbound bytes go through CommandDecoder, then MessageDecoder, to
                        // codecHandler; outbound writes reach CommandEncoder.
                        pipeline.addLast("idle", new IdleStateHandler(20000, 3000, 20000, TimeUnit.MILLISECONDS))
                                .addLast("heartbeat", new HeartbeatHandler())
                                .addLast("decoder", new CommandDecoder())
                                .addLast(new MessageDecoder())
                                .addLast("encoder", new CommandEncoder())
                                .addLast(codecHandler);
                    }
                });
    }

    /**
     * Runs on the event loop thread. On success the channel is stored before the complete action
     * is posted, and connected turns true only after the post.
     */
    private ChannelFutureListener connectListener = new ChannelFutureListener() {
        @Override
        public void operationComplete(ChannelFuture channelFuture) throws Exception {
            if (channelFuture != null) {
                if (channelFuture.isSuccess()) {
                    reportConnectDuration();
                    channel = channelFuture.channel();
                    ConnectServerAction action = new ConnectServerAction<>("ConnectServerLogic.action_connect_complete");
                    action.setExtra(autoConnect);
                    action.setCode(ipAcquireType);
                    ActionBus.getInstance().postEvent(action);
                    connected = true;
                } else {
                    XlogManager.debug("CommandConnector", "channelFuture failed");
                    ConnectServerAction action = new ConnectServerAction<>("ConnectServerLogic.action_connect_failed");
                    action.setCode(ipAcquireType);
                    ActionBus.getInstance().postEvent(action);
                }
            }
        }
    };

    @Override
    public synchronized void disconnect() {
        XlogManager.debug(TAG, "disConnect");
        try {
            sequence = 100;
            if (codecHandler != null) {
                codecHandler.destroy();
            }

            if (channel != null) {
                XlogManager.debug(TAG, "disConnect close");
                channel.close();
            }
            if (connectFuture != null) {
                // Removing the listener first keeps the cancel from being reported as a
                // connect_failed action.
                connectFuture.removeListener(connectListener);
                connectFuture.cancel(true);
            }

            if (eventLoopGroup != null) {
                eventLoopGroup.shutdownGracefully();
            }
        } catch (Exception e) {
            XlogManager.error(TAG, "catch exception when disconnect");
        } finally {
            // The finally block clears the state even when one of the close steps throws, so the
            // next connectToServer starts from a clean state.
            channel = null;
            connectFuture = null;
            connected = false;
            host = null;
            eventLoopGroup = null;
            bootstrap = null;
        }
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public void send(Message message) {
        if (channel != null) {
            channel.writeAndFlush(message);
        }
    }

    @Override
    public synchronized void connectToServer(String host, int port, boolean autoConnect, int ipAcquireType) {
        // Runs before the port check, so a port of -1 still builds a new bootstrap and handler but
        // returns without connecting, and no listener fires.
        initBootstrap();
        if (port == -1) {
            return;
        }
        connectStartTime = SystemClock.uptimeMillis();
        XlogManager.debug(TAG, "connectToServer: " + host + ", port:" + port + ", autoConnect:" + autoConnect);
        this.autoConnect = autoConnect;
        // Connects asynchronously; the result arrives only through connectListener.
        connectFuture = bootstrap.connect(host, port);
        connectFuture.addListener(connectListener);
        this.host = host;
        this.ipAcquireType = ipAcquireType;
    }

    @Override
    public ChannelFuture getConnectFuture() {
        return connectFuture;
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public int nextSequence() {
        // Pre-increments, so each call returns a new number above the previous one.
        return ++sequence;
    }
}
