/*
 * The callback Heartbeat.setListener takes; onPacket hands over one FrameData.
 */
package transport;

public interface PacketListener {
    void onPacket(FrameData frameData);
}
