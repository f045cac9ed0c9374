/*
 * Turns a Message into a ShareMessage object for the next outbound handler. It uses the same field
 * mapping as CommandEncoder but does not stamp the time, check the peer's format or add a length
 * prefix.
 */
package com.renvivex.easiair.protocol.codec;

import com.talretec.libshareprotocol.proto.ShareProto;
import com.google.gson.Gson;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToMessageEncoder;

import java.util.List;

public class MessageEncoder extends MessageToMessageEncoder<Message> {
    private Gson mGson = GsonProvider.INSTANCE.provide();

    @Override
    protected void encode(ChannelHandlerContext ctx, Message msg,
                          List<Object> out) throws Exception {
        // The timestamp is copied exactly as the caller left it.
        out.add(ShareProto.ShareMessage.newBuilder()
                .setPriority(msg.getCommandId())
                .setKind(msg.getCommandType())
                .setTimestamp(msg.getTimestamp())
                .setStatusCode(msg.getVersion())
                .setRetryCount(msg.getSequence())
                .setMessage(mGson.toJson(msg))
                .build()
        );
    }
}
