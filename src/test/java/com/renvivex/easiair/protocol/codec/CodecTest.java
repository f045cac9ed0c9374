/*
 * Tests the command codec pipeline built by pipeline(), which has two inbound decoders and one
 * outbound encoder in Netty EmbeddedChannels. The tests cover connect requests whole and split at
 * the varint prefix, keep-alive and reply frames built directly with protobuf, detection of the
 * old framing, and UDP datagrams. wire() turns a message into a comparable string.
 * ProtocolClientKeeper is a process-wide record keyed by a channel's IP and port, and the After
 * hook clears that key so one test's framing choice does not leak into the next.
 */
package com.renvivex.easiair.protocol.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.UdpMessageWrapper;
import com.renvivex.easiair.protocol.connect.ConnectRequest;
import com.renvivex.easiair.protocol.image.MultiImageSupportCount;
import com.renvivex.easiair.protocol.remotecontrol.UdpPoint;
import com.talretec.libshareprotocol.proto.ShareProto;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.protobuf.ProtobufEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

// The client's command pipeline (CommandConnector) without the idle and heartbeat handlers.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CodecTest {

    /**
     * A fresh channel on each call, so no decoder state or buffered bytes carry over between
     * encoder and receiver.
     */
    private static EmbeddedChannel pipeline() {
        return new EmbeddedChannel(
                new CommandDecoder(), new MessageDecoder(), new CommandEncoder());
    }

    /**
     * A fixed request shared by several tests, so that encoding it and decoding it back can be
     * compared field by field.
     */
    private static ConnectRequest connectRequest() {
        ConnectRequest request = new ConnectRequest();
        request.buildBaseMessage((byte) 1, (byte) 0x01, 101);
        request.setVersion((byte) 60);
        request.setDeviceName("phone");
        request.setPinCode("123456");
        request.setFunctions(new int[]{3, 4, 14});
        return request;
    }

    // The JSON body and the header, timestamp aside (old frames carry none).
    private static String wire(Message m) {
        // The simple class name is part of the string, so a frame that decoded to a different
        // Message type would not compare equal.
        return GsonProvider.INSTANCE.provide().toJson(m) + " " + m.getClass().getSimpleName()
                + " " + m.getVersion() + "/" + m.getCommandType() + "/" + m.getCommandId()
                + "/" + m.getSequence();
    }

    /**
     * Encodes through a throwaway client pipeline and returns the first outbound buffer; the
     * caller owns its reference.
     */
    private static ByteBuf encode(Message message) {
        EmbeddedChannel client = pipeline();
        client.writeOutbound(message);
        return client.readOutbound();
    }

    @After
    public void forgetPeer() {
        // Relies on every EmbeddedChannel producing the same key, so removing it for a new channel
        // clears whatever a test recorded for its own channel.
        String key = CodecUtils.getChannelIPAndPort(new EmbeddedChannel());
        ProtocolClientKeeper.INSTANCE.removeRecord(key);
    }

    @Test
    public void connectRequestRoundTripsInPieces() {
        ConnectRequest request = connectRequest();
        ByteBuf frame = encode(request);

        EmbeddedChannel receiver = pipeline();
        // A split varint prefix waits for the rest.
        receiver.writeInbound(frame.readRetainedSlice(1));
        assertNull(receiver.readInbound());
        receiver.writeInbound(frame);
        Message decoded = receiver.readInbound();
        assertEquals(wire(request), wire(decoded));
        // The timestamp is compared on its own because wire() leaves it out.
        assertEquals(request.getTimestamp(), decoded.getTimestamp());
    }

    @Test
    public void keepAliveAndMultiImageReplyDecode() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The receiver's keep-alive (0,0) with an empty body, then (14,0x65).
        ShareProto.ShareMessage.newBuilder().setStatusCode(60).build().writeDelimitedTo(out);
        ShareProto.ShareMessage.newBuilder().setStatusCode(60).setKind(14).setPriority(0x65)
                .setRetryCount(102).setMessage("{\"supportCount\":4}").build()
                .writeDelimitedTo(out);

        EmbeddedChannel client = pipeline();
        ByteBuf received = Unpooled.wrappedBuffer(out.toByteArray());
        client.writeInbound(received);
        // The keep-alive, with no body, decodes to the plain Message class, not to a subclass.
        assertEquals(Message.class, client.readInbound().getClass());
        MultiImageSupportCount reply = client.readInbound();
        assertEquals(4, reply.getSupportCount());
        // The test expects the sequence to come from retryCount (102) and the command type from
        // kind (14).
        assertEquals(102, reply.getSequence());
        assertEquals(14, reply.getCommandType());
        // the decoded messages hold no reference to the received bytes
        assertEquals(0, received.refCnt());
    }

    @Test
    public void oldFrameIsDetectedAndDecoded() {
        EmbeddedChannel peer = pipeline();
        String key = CodecUtils.getChannelIPAndPort(peer);
        // The record is set only while encoding, so the frame is written in the old framing; it is
        // removed before decoding, so the receiving side starts unclassified.
        ProtocolClientKeeper.INSTANCE.putRecord(key, true);
        ConnectRequest request = connectRequest();
        ByteBuf frame = encode(request);
        ProtocolClientKeeper.INSTANCE.removeRecord(key);

        // An unclassified peer takes the leading 0x00 as an empty ShareMessage (status 0) and
        // switches to the old framing.
        peer.writeInbound(frame);
        Message decoded = peer.readInbound();
        assertEquals(wire(request), wire(decoded));
        // The decoder classified the peer itself and stored TRUE under the same key.
        assertEquals(Boolean.TRUE, ProtocolClientKeeper.INSTANCE.getRecord(key));
        assertEquals(0, frame.refCnt());
    }

    @Test
    public void oldControlDatagramDecodesWithItsSenderAndUnframedMessagesGoThroughNetty() {
        // A pointer move as the phone sends it to an old receiver, read back there.
        UdpPoint move = new UdpPoint();
        move.buildBaseMessage((byte) 3, (byte) 0x19, 7);
        move.setX(32768);
        move.setY(16384);
        move.setEnable(1);
        EmbeddedChannel phone = new EmbeddedChannel(new UdpMessageEncoder("127.0.0.2", 29737, true));
        phone.writeOutbound(move);
        DatagramPacket sent = phone.readOutbound();
        EmbeddedChannel receiver = new EmbeddedChannel(new UdpMessageDecoder());
        receiver.writeInbound(new DatagramPacket(sent.content(), sent.recipient(), new InetSocketAddress("127.0.0.1", 40001)));
        UdpMessageWrapper decoded = receiver.readInbound();
        assertEquals("127.0.0.1", decoded.getAddress());
        assertEquals(40001, decoded.getPort());
        assertEquals(wire(move), wire(decoded.getMessage()));

        // MessageEncoder hands netty's own protobuf encoder and length prepender a ShareMessage.
        ConnectRequest request = connectRequest();
        // Outbound messages pass the handlers from last to first: MessageEncoder builds the
        // ShareMessage, ProtobufEncoder serialises it, and the prepender adds the varint length.
        EmbeddedChannel client = new EmbeddedChannel(
                new ProtobufVarint32LengthFieldPrepender(), new ProtobufEncoder(), new MessageEncoder());
        client.writeOutbound(request);
        EmbeddedChannel peer = pipeline();
        // Bytes from Netty's own encoders must decode in the command pipeline to the same message
        // as CommandEncoder's output.
        peer.writeInbound((ByteBuf) client.readOutbound());
        assertEquals(wire(request), wire(peer.readInbound()));
    }
}
