/*
 * Stand-in for the Venom LCX relay SDK (a vendor SDK that is not available). A client connects to the relay
 * server the receiver names, reports whether that worked, and then carries bytes between the relay and the
 * phone's local HTTP server until it is stopped.
 */
package com.renvivex.venom;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out 4-byte handles, each holding a counter value at index 0 that keys a client in a
 * concurrent map. startClient connects to the relay on its own thread and reports the result to
 * the observer. It then opens the local HTTP socket and starts two pump threads that copy bytes
 * each way. When either stream ends or fails, close() shuts both sockets; releaseClient also drops
 * the map entry.
 */
public class Venom {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Map<Integer, Client> clients = new ConcurrentHashMap<>();

    public ByteBuffer createClient() {
        ByteBuffer handle = ByteBuffer.allocate(4).putInt(0, NEXT_ID.getAndIncrement());
        clients.put(handle.getInt(0), new Client());
        return handle;
    }

    public void setClientObserver(ByteBuffer handle, IVenomClientObserver observer) {
        Client client = clients.get(handle.getInt(0));
        if (client != null) {
            client.observer = observer;
        }
    }

    public void startClient(ByteBuffer handle, final String relayIp, final int relayPort, final String phoneIp,
                            final int httpPort, final int timeoutMillis) {
        final Client client = clients.get(handle.getInt(0));
        if (client == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                client.relay(relayIp, relayPort, phoneIp, httpPort, timeoutMillis);
            }
        }, "venom-client").start();
    }

    public void stopClient(ByteBuffer handle) {
        Client client = clients.get(handle.getInt(0));
        if (client != null) {
            client.close();
        }
    }

    public void releaseClient(ByteBuffer handle) {
        Client client = clients.remove(handle.getInt(0));
        if (client != null) {
            client.close();
        }
    }

    private static class Client {
        volatile IVenomClientObserver observer;
        private Socket relay;
        private Socket local;

        void relay(String relayIp, int relayPort, String phoneIp, int httpPort, int timeoutMillis) {
            Socket relaySocket = new Socket();
            try {
                relaySocket.connect(new InetSocketAddress(relayIp, relayPort), timeoutMillis);
            } catch (IOException e) {
                notifyState(false);
                return;
            }
            synchronized (this) {
                relay = relaySocket;
            }
            notifyState(true);
            try {
                Socket localSocket = new Socket(phoneIp, httpPort);
                synchronized (this) {
                    local = localSocket;
                }
                pump(localSocket.getInputStream(), relaySocket.getOutputStream());
                pump(relaySocket.getInputStream(), localSocket.getOutputStream());
            } catch (IOException e) {
                close();
            }
        }

        private void pump(final InputStream in, final OutputStream out) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[8192];
                    try {
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            out.flush();
                        }
                    } catch (IOException ignored) {
                    }
                    close();
                }
            }, "venom-pump").start();
        }

        private void notifyState(boolean connected) {
            IVenomClientObserver current = observer;
            if (current != null) {
                current.onConnectStateCallback(connected);
            }
        }

        synchronized void close() {
            for (Socket socket : new Socket[]{relay, local}) {
                if (socket != null) {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            relay = null;
            local = null;
        }
    }
}
