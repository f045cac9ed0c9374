package com.renvivex.swstclient.module.network.codec;

import transport.FrameData;
import transport.PacketListener;

import com.renvivex.swstclient.module.network.model.PayloadDataPool;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * Splits the stream into frames of [length int][type int][payload] and fills pooled FrameData
 * objects with them.
 */
public class PayloadDataDecoder extends LengthFieldBasedFrameDecoder {

    private static final String TAG = "PayLoadDataDecoder";

    private PacketListener listener;

    /**
     * @param maxFrameLength      the maximum length of the frame. If the length of the frame is
     *                            greater than this value, {@code TooLongFrameException} will be
     *                            thrown.
     * @param lengthFieldOffset   the offset of the length field
     * @param lengthFieldLength   the length of the length field
     * @param lengthAdjustment    the compensation value to add to the value of the length field
     * @param initialBytesToStrip the number of first bytes to strip out from the decoded frame
     */
    public PayloadDataDecoder(int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
                              int lengthAdjustment, int initialBytesToStrip) {
        super(maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment, initialBytesToStrip);
    }

    public void setListener(PacketListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        if (in == null) {
            return null;
        }
        // Returns null until a whole frame is buffered. Because nothing is stripped, the frame
        // still starts with the length field.
        Object object = super.decode(ctx, in);
        if (object != null) {
            ByteBuf data = (ByteBuf) object;
            try {
                // frame layout: payload length, type, payload bytes
                int dataLen = data.readInt();
                int type = data.readInt();
                // The length is checked against what actually remains after both ints, so a negative
                // or overlong value fails here instead of in readBytes.
                if (dataLen < 0 || dataLen > data.readableBytes()) {
                    throw new CorruptedFrameException("invalid payload length: " + dataLen);
                }
                FrameData pkg = PayloadDataPool.acquire();
                byte[] buffer = pkg.getData();
                // Pooled buffers have a fixed capacity, and a payload larger than that is rejected
                // rather than grown.
                if (buffer == null || dataLen > buffer.length) {
                    throw new CorruptedFrameException("payload length exceeds buffer: " + dataLen);
                }
                pkg.setLength(dataLen);
                pkg.setType(type);
                data.readBytes(buffer, 0, dataLen);
                PacketListener listener = this.listener;
                // The listener gets the same object that is passed down the pipeline, on the event
                // loop thread.
                if (listener != null) {
                    listener.onPacket(pkg);
                }
                return pkg;
            } finally {
                data.release();
            }
        }
        return null;
    }
}
