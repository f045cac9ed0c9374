/*
 * Declares bind to a port, send of protocol Message objects, and disconnect.
 */
package transport;

import com.renvivex.easiair.protocol.Message;

/**
 * The UDP remote-control channel.
 */
public interface ControllerConnection {
    void bind(int port);

    void send(Message message);

    void disconnect();
}
