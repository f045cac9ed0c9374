package transport;

/**
 * Receives one file that the receiver shares.
 */
public interface FileClient {
    boolean connect();

    void disconnect();

    int getLocalPort();

    void addCallback(TransferCallback callback);
}
