/*
 * Opens an outbound Netty TCP connection for video frames to the main connector's host on a given
 * port; the pipeline only encodes outgoing packets. connect starts the attempt and ignores further
 * calls while a bootstrap exists. The listener, locked on this object, hands the result to
 * onConnectResult, which records the channel or tears everything down. It then posts a camera
 * event for type 0 or a screen projection event for types 1 and 2. send writes only while a
 * channel is held. connect, disconnect, isConnected and the result handling share one monitor.
 */
package com.renvivex.swstclient.module.network;

import app.services.ServiceLocator;

import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.CameraAction;
import com.renvivex.swstclient.module.base.component.action.ScreenProjectionLogic;
import com.renvivex.swstclient.module.network.codec.PackageEncoder;

import transport.Channel2;
import transport.FrameData;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

public class VideoConnector implements Channel2 {
    private static final String TAG = "VideoConnector";
    private static final int CONNECT_TIMEOUT_MILLIS = 10000;

    private ChannelFuture connectFuture;
    private ChannelFutureListener connectListener;
    private EventLoopGroup group;
    private Bootstrap bootstrap;
    private Channel channel;

    private boolean connected;

    @Override
    public synchronized void connect(int port, int type) {
        XlogManager.debug(TAG, "VideoClient connectToServer: " + port + ", " + type);
        // A second call is ignored until disconnect clears bootstrap, whether disconnect is called
        // directly or after a failed attempt.
        if (bootstrap != null) {
            XlogManager.warn(TAG, "Already connect to server!");
            return;
        }
        group = new NioEventLoopGroup();
        bootstrap = new Bootstrap();
        bootstrap.group(group).channel(NioSocketChannel.class)
                .option(ChannelOption.TCP_NODELAY, true)
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, CONNECT_TIMEOUT_MILLIS)
                .handler(new PackageEncoder());
        connectFuture = bootstrap.connect(ServiceLocator.network().getConnector().getHost(), port);
        connectListener = new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                synchronized (VideoConnector.this) {
                    // A result from an earlier attempt, or one arriving after disconnect set
                    // connectFuture to null, is ignored.
                    if (future != connectFuture) {
                        return;
                    }
                    onConnectResult(type, future.isSuccess());
                }
            }
        };
        connectFuture.addListener(connectListener);
    }

    @Override
    public void send(FrameData packet, ChannelFutureListener listener) {
        // Read once into a local because send is not synchronized, and disconnect may null the
        // field between the check and the write. Packets sent without a channel are dropped, and
        // their listener is never called.
        Channel channel = this.channel;
        if (channel != null) {
            if (listener == null) {
                channel.writeAndFlush(packet);
            } else {
                channel.writeAndFlush(packet).addListener(listener);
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
            // Removing the listener before cancelling keeps the cancelled future from being handed
            // to onConnectResult.
            connectFuture.removeListener(connectListener);
            connectFuture.cancel(true);
        }
        channel = null;
        connectFuture = null;
        if (group != null) {
            group.shutdownGracefully();
        }
        group = null;
        bootstrap = null;
    }

    /**
     * Runs under the monitor from the connect listener; on failure the nested disconnect call
     * re-enters the same lock. A type other than 0, 1 or 2 still updates state but posts no event.
     */
    private void onConnectResult(int type, boolean isSuccess) {
        if (isSuccess) {
            XlogManager.debug(TAG, "VideoClient connect success");
            connected = true;
            channel = connectFuture.channel();
        } else {
            XlogManager.debug(TAG, "VideoClient connect failed");
            // Tearing down clears bootstrap, so a later connect call is not blocked.
            disconnect();
        }
        switch (type) {
            case 0:
                notifyCameraResult(isSuccess);
                break;
            case 1:
            case 2:
                notifyScreenResult(type, isSuccess);
                break;
            default:
                break;
        }
    }

    private void notifyCameraResult(boolean isSuccess) {
        if (isSuccess) {
            ActionBus.getInstance().postEvent(
                    new CameraAction("CameraLogic.action_connect_success"));
        } else {
            ActionBus.getInstance().postEvent(
                    new CameraAction("CameraLogic.action_connect_failed"));
        }
    }

    private void notifyScreenResult(int type, boolean isSuccess) {
        ScreenProjectionLogic<Object> logicAction;
        if (isSuccess) {
            logicAction = new ScreenProjectionLogic<>("ScreenProjectionLogic.action_connect_success");
        } else {
            logicAction = new ScreenProjectionLogic<>("ScreenProjectionLogic.action_connect_failed");
        }
        // The screen index is the type itself, 1 or 2.
        logicAction.setScreenIndex(type);
        ActionBus.getInstance().postEvent(logicAction);
    }
}
