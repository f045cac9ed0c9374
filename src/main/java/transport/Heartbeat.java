package transport;

/**
 * The incoming desktop stream of the receiver.
 */
public interface Heartbeat {
    void connect(String host, int port);

    void disconnect();

    void setListener(PacketListener listener);
}
