package transport;

import io.netty.channel.ChannelFutureListener;

/**
 * An outgoing stream (video or audio) to a port of the receiver.
 */
public interface Channel2 {
    void connect(int port, int type);

    void send(FrameData frameData, ChannelFutureListener listener);

    boolean isConnected();

    void disconnect();
}
