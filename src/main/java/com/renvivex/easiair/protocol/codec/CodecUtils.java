package com.renvivex.easiair.protocol.codec;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.handler.codec.CorruptedFrameException;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class CodecUtils {

    private CodecUtils() {
    }

    /**
     * The remote end of the channel as "ip:port", the key of {@link ProtocolClientKeeper}.
     */
    public static String getChannelIPAndPort(Channel channel) {
        SocketAddress address = channel.remoteAddress();
        if (address instanceof InetSocketAddress) {
            InetSocketAddress inet = (InetSocketAddress) address;
            String host = inet.getAddress() != null
                    ? inet.getAddress().getHostAddress() : inet.getHostString();
            return host + ":" + inet.getPort();
        }
        return String.valueOf(address);
    }

    /**
     * Reads a varint32 as netty's ProtobufVarint32FrameDecoder does. On incomplete input the
     * reader index is left where it was and 0 is returned.
     */
    public static int readRawVarint32(ByteBuf buffer) {
        int start = buffer.readerIndex();
        int result = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            if (!buffer.isReadable()) {
                buffer.readerIndex(start);
                return 0;
            }
            byte b = buffer.readByte();
            result |= (b & 0x7F) << shift;
            if (b >= 0) {
                return result;
            }
        }
        throw new CorruptedFrameException("malformed varint.");
    }
}
