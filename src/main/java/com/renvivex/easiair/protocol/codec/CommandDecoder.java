/*
 * Splits inbound TCP bytes into messages in one of two wire formats and remembers, per remote
 * address and port, which format that peer uses. Each call first looks the peer up in
 * ProtocolClientKeeper. Peers recorded as old go to a fixed-header length decoder, whose frames
 * SWSTProtocolSdk turns into objects. Everyone else is read as a varint-prefixed ShareMessage, and
 * the status code of that message records the peer as old (0) or new. When the channel closes,
 * channelInactive drops an old-format record and releases the SDK session tied to the channel id.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProto;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufDecoder;

import java.util.List;

/**
 * 1.兼容老版本：被记录为老版本的客户端使用{@link InnerLengthBaseDecoder}解码
 * 2.其他客户端按 varint 长度前缀的 protobuf 解码成 {@link ShareProto.ShareMessage}
 */
public class CommandDecoder extends ByteToMessageDecoder {

    /**
     * The 4-byte length field starts at byte 0 of an old-format frame, and 7 more bytes follow the
     * counted length; a field value of 10 gives a 4 + 10 + 7 = 21-byte frame, which is passed on
     * whole, header included.
     */
    public static final int LENGTH_FIELD_OFFSET = 0;

    public static final int LENGTH_FIELD_LENGTH = 4;

    public static final int LENGTH_ADJUSTMENT = 7;

    public static final int MAX_FRAME_LENGTH = 1 << 16;


    private static final String TAG = "CommandDecoder";

    private InnerProtocolHandler mInnerProtocolHandler;
    private InnerLengthBaseDecoder mInnerLengthBaseDecoder;

    private void decoderOldVersion(ChannelHandlerContext ctx, ByteBuf msg,
                                   List<Object> out) throws Exception {
        if (mInnerLengthBaseDecoder == null) {
            mInnerLengthBaseDecoder = new InnerLengthBaseDecoder();
        }
        mInnerLengthBaseDecoder.innerDecode(ctx, msg, out);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        final ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
        Boolean record = keeper.getRecord(CodecUtils.getChannelIPAndPort(
                ctx.channel()));
        // The release key, "tcp" plus the channel's long id, is the same key
        // InnerLengthBaseDecoder passes to bufferToFrame.
        if (record != null && record) {
            Log.d(TAG, "old version client disconnect, remove record and " +
                    "release sdk");
            keeper.removeRecord(CodecUtils.getChannelIPAndPort(ctx.channel()));
            SWSTProtocolSdk.release("tcp" + ctx.channel().id().asLongText());
        }
    }


    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg,
                          List<Object> out) throws Exception {
        String channelIPAndPort = CodecUtils.getChannelIPAndPort(ctx.channel());
        final ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
        Boolean record = keeper.getRecord(channelIPAndPort);
        if (record != null && record) {
            decoderOldVersion(ctx, msg, out);
        } else {
            // The mark sits before the varint, so both the short-frame path and the old-format
            // retry can rewind to the first byte of the frame.
            msg.markReaderIndex();
            int preIndex = msg.readerIndex();

            int length = CodecUtils.readRawVarint32(msg);
            // If the reader index did not move, no length could be read yet; returning leaves the
            // bytes in place for the next decode call after more data arrives.
            if (preIndex == msg.readerIndex()) {
                return;
            }

            if (length < 0) {
                throw new CorruptedFrameException("negative length: " + length);
            }

            // The body is only partly here, so rewind past the varint and parse the whole frame
            // again once enough bytes are buffered.
            if (msg.readableBytes() < length) {
                msg.resetReaderIndex();
            } else {
                // decode
                if (mInnerProtocolHandler == null) {
                    mInnerProtocolHandler = new InnerProtocolHandler();
                }
                mInnerProtocolHandler.innerDecode(ctx, msg.readSlice(length), out);
                if (out.size() > 0 && (out.get(0) instanceof ShareProto.ShareMessage)) {
                    ShareProto.ShareMessage message = (ShareProto.ShareMessage) out.get(0);
                    // Status code 0 means this object is thrown away and the reader goes back to
                    // the mark. The same bytes are then parsed as an old-format frame, and later
                    // calls for this address take the old branch. Any other code records the peer
                    // as new.
                    if (message.getStatusCode() == 0) {
                        // 状态码为 0 视为老版本协议，按老版本重新解码并记录
                        msg.resetReaderIndex();
                        out.clear();
                        decoderOldVersion(ctx, msg, out);
                        keeper.putRecord(channelIPAndPort, true);
                    } else {
                        keeper.putRecord(channelIPAndPort, false);
                    }
                }

            }

        }
    }

    private class InnerProtocolHandler extends ProtobufDecoder {
        public InnerProtocolHandler() {
            super(ShareProto.ShareMessage.getDefaultInstance());
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf msg,
                                List<Object> out) throws Exception {
            super.decode(ctx, msg, out);

        }
    }


    private class InnerLengthBaseDecoder extends LengthFieldBasedFrameDecoder {

        public InnerLengthBaseDecoder() {
            super(MAX_FRAME_LENGTH, LENGTH_FIELD_OFFSET, LENGTH_FIELD_LENGTH, LENGTH_ADJUSTMENT,
                    0, false
            );
        }

        public void innerDecode(ChannelHandlerContext ctx, ByteBuf in,
                                List<Object> out) throws Exception {
            if (in == null) {
                Log.e(TAG, "decode ByteBuf is null");
                return;
            }

            // The base decode returns null while a frame is incomplete. A complete frame is copied
            // into an array and released before conversion.
            Object decoded = decode(ctx, in);
            if (decoded != null) {
                final ByteBuf msg = (ByteBuf) decoded;
                byte[] bytes = new byte[msg.readableBytes()];
                msg.readBytes(bytes);
                msg.release();
                out.add(SWSTProtocolSdk.bufferToFrame("tcp" + ctx.channel().id().asLongText(),
                        bytes));
            }
        }

    }
}
