/*
 * Encodes each outgoing message as one datagram to the address fixed at construction. The
 * mIsOldVersion flag, also fixed per encoder, chooses between an SWST frame and a protobuf
 * ShareMessage. The send time is stamped onto the message before either encoding is built.
 */
package com.renvivex.easiair.protocol.codec;

import com.talretec.libshareprotocol.proto.ShareProto;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.socket.DatagramPacket;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.net.InetSocketAddress;
import java.util.List;

/**
 * Sends each message as one datagram to the receiver's control port: a bare ShareMessage (no
 * length prefix, the mirror of {@link UdpMessageDecoder}), or an old SWST frame.
 */
public class UdpMessageEncoder extends MessageToMessageEncoder<Message> {
    private final InetSocketAddress mRecipient;
    private final boolean mIsOldVersion;
    /**
     * This Gson leaves out header fields, so only the body goes into the ShareMessage message
     * field.
     */
    private Gson mGson = GsonProvider.INSTANCE.provide();

    public UdpMessageEncoder(String host, int port, boolean isOldVersion) {
        mRecipient = new InetSocketAddress(host, port);
        mIsOldVersion = isOldVersion;
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg,
                          List<Object> out) throws Exception {
        // This is set first so that the ShareMessage timestamp below carries this send time.
        msg.setTimestamp(System.currentTimeMillis());
        byte[] bytes;
        if (mIsOldVersion) {
            bytes = SWSTProtocolSdk.frameToBuffer(msg);
        } else {
            // Header values map onto differently named fields: commandId to priority, commandType
            // to kind, version to statusCode and sequence to retryCount.
            bytes = ShareProto.ShareMessage.newBuilder()
                    .setPriority(msg.getCommandId())
                    .setKind(msg.getCommandType())
                    .setTimestamp(msg.getTimestamp())
                    .setStatusCode(msg.getVersion())
                    .setRetryCount(msg.getSequence())
                    .setMessage(mGson.toJson(msg))
                    .build()
                    .toByteArray();
        }
        // wrappedBuffer wraps the byte array as it is, and each datagram goes to the one
        // recipient.
        out.add(new DatagramPacket(Unpooled.wrappedBuffer(bytes), mRecipient));
    }
}
