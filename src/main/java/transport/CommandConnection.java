/*
 * Declares connect, disconnect and send of protocol Message objects, plus getters for the
 * connect's Netty ChannelFuture, the host and two sequence methods.
 */
package transport;

import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelFuture;

/**
 * The TCP command channel to the receiver.
 */
public interface CommandConnection {
    void connectToServer(String host, int port, boolean autoConnect, int ipAcquireType);

    void disconnect();

    int getSequence();

    int nextSequence();

    void send(Message message);

    ChannelFuture getConnectFuture();

    boolean isConnected();

    String getHost();
}
