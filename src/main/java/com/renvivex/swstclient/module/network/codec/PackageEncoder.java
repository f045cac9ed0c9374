/*
 * Serializes an outgoing DataBufferImpl as a 4-byte length, a 4-byte type and that many data
 * bytes, the layout PayloadDataDecoder reads. It then returns the buffer to its pool.
 */
package com.renvivex.swstclient.module.network.codec;

import com.renvivex.swstclient.module.network.model.DataBufferImpl;
import com.renvivex.swstclient.module.network.model.PayloadDataPool;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

import java.util.Objects;

public class PackageEncoder extends MessageToByteEncoder<DataBufferImpl> {

    @Override
    protected void encode(ChannelHandlerContext ctx, DataBufferImpl msg, ByteBuf out) throws Exception {
        Objects.requireNonNull(msg, "package is null");
        // Example: a 100-byte payload gives 4 + 4 + 100 = 108 bytes on the wire.
        out.writeInt(msg.getLength());
        out.writeInt(msg.getType());
        out.writeBytes(msg.getData(), 0, msg.getLength());
        // Released only after its bytes are copied into out, so the sender must not reuse it once
        // written.
        PayloadDataPool.release(msg);
    }

}
