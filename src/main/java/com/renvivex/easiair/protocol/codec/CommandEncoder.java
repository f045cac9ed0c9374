/*
 * Writes outbound Message objects in whichever format CommandDecoder recorded for the peer's
 * address. Old-format peers get the bytes built by SWSTProtocolSdk. Peers recorded as new, or not
 * recorded at all yet, get a ShareMessage that carries the JSON of the whole Message, prefixed
 * with its varint length.
 */
package com.renvivex.easiair.protocol.codec;

import android.util.Log;

import com.talretec.libshareprotocol.proto.ShareProto;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.SWSTProtocolSdk;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;
import io.netty.handler.codec.protobuf.ProtobufVarint32LengthFieldPrepender;

/**
 * 1.兼容老版本：被记录为老版本的客户端使用 {@link SWSTProtocolSdk} 编码
 * 2.其他客户端使用 protobuf 编码，并通过{@link InnerProtobufVarint32LengthFieldPrepender}加上 varint 长度前缀
 */


public class CommandEncoder extends MessageToByteEncoder<Message> {

    private static final String TAG = "CommandEncoder";
    private InnerProtobufVarint32LengthFieldPrepender mProtobufVarint32LengthFieldPrepender;
    private Gson mGson = GsonProvider.INSTANCE.provide();

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg, ByteBuf out) throws Exception {
        if (msg == null) {
            Log.e(TAG, "encode package is null");
            throw new NullPointerException("package is null");
        }

        final ProtocolClientKeeper keeper = ProtocolClientKeeper.INSTANCE;
        String channelIPAndPort = CodecUtils.getChannelIPAndPort(
                ctx.channel());
        Boolean isOldVersion = keeper.getRecord(channelIPAndPort);
        // The time is stamped before the branch, so both formats and the log line carry the send
        // time.
        msg.setTimestamp(System.currentTimeMillis());
        // Messages whose command id and command type are both 0 are not logged.
        if (msg.getCommandType() != 0 || msg.getCommandId() != 0) {
            Log.d(TAG, "send message: " + msg + " isOldVersion: " + isOldVersion);
        }
        if (isOldVersion != null && isOldVersion) {
            msg.setTimestamp(System.currentTimeMillis());
            out.writeBytes(SWSTProtocolSdk.frameToBuffer(msg));
        } else {
            // commandId goes to priority, commandType to kind, version to statusCode and sequence
            // to retryCount. A version of 0 therefore makes a peer that decodes with
            // CommandDecoder treat the frame as old format.
            final ByteBuf byteBuf = Unpooled.wrappedBuffer(
                    ShareProto.ShareMessage.newBuilder()
                            .setPriority(msg.getCommandId())
                            .setKind(msg.getCommandType())
                            .setTimestamp(msg.getTimestamp())
                            .setStatusCode(msg.getVersion())
                            .setRetryCount(msg.getSequence())
                            .setMessage(mGson.toJson(msg))
                            .build()
                            .toByteArray()
            );

            if (mProtobufVarint32LengthFieldPrepender == null) {
                mProtobufVarint32LengthFieldPrepender = new InnerProtobufVarint32LengthFieldPrepender();
            }
            mProtobufVarint32LengthFieldPrepender.encode(ctx, byteBuf, out);
        }
    }


    /**
     * Makes the protected encode of the Netty prepender callable from here. For a 300-byte body it
     * writes the two varint bytes 0xAC 0x02, then the body.
     */
    class InnerProtobufVarint32LengthFieldPrepender extends ProtobufVarint32LengthFieldPrepender {
        @Override
        public void encode(ChannelHandlerContext ctx, ByteBuf msg, ByteBuf out) throws Exception {
            super.encode(ctx, msg, out);
        }
    }
}
