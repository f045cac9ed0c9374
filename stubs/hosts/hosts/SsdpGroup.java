/*
 * Stand-in for the LAN's SSDP multicast group (tests and the start only). Loopback carries no
 * multicast, so this host at 127.0.0.254 takes the group's place: the ssdp.address setting points
 * the phone and the receivers at it, and each datagram it gets goes on to every other host that
 * has sent to it, as the group hands a member's packet to the other members.
 */
package hosts;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SsdpGroup {
    public static final String HOST = "127.0.0.254";

    private final DatagramSocket socket;
    private final Set<SocketAddress> members = new CopyOnWriteArraySet<>();

    public SsdpGroup() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(HOST), 0));
        Thread thread = new Thread(this::relay, "ssdp-group");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return socket.getLocalPort();
    }

    private void relay() {
        byte[] buffer = new byte[2048];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                members.add(packet.getSocketAddress());
                for (SocketAddress member : members) {
                    if (!member.equals(packet.getSocketAddress())) {
                        socket.send(new DatagramPacket(packet.getData(), packet.getLength(), member));
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
