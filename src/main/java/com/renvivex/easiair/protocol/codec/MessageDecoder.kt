/*
 * Converts already-parsed ShareMessage protobufs into typed Message objects for the next Netty
 * handler. ProtocolConstant.getClass maps the kind and priority pair to a class, Gson fills it
 * from the JSON body, and header fields are then copied on. Arrays are split into separate
 * outputs, and any other input produces nothing.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProto
import com.renvivex.easiair.protocol.GsonProvider
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import io.netty.channel.ChannelHandlerContext
import io.netty.handler.codec.MessageToMessageDecoder

class MessageDecoder : MessageToMessageDecoder<Any?>() {

    private val gson = GsonProvider.provide()

    override fun decode(ctx: ChannelHandlerContext?, msg: Any?, out: MutableList<Any?>?) {

        if (msg is ShareProto.ShareMessage) {
            val shareMessage: ShareProto.ShareMessage = msg as ShareProto.ShareMessage
            val messageClass = ProtocolConstant.getClass(shareMessage.kind, shareMessage.priority)
            // An empty body leaves field 6 off the wire; it reads as "{}".
            val body = shareMessage.message.ifEmpty { "{}" }
            val message = gson.fromJson(body, messageClass) as Message
            // Assigned after Gson, so these header values overwrite any same-named fields the JSON
            // body set.
            message.commandId = shareMessage.priority.toByte()
            message.commandType = shareMessage.kind.toByte()
            message.sequence = shareMessage.retryCount
            message.timestamp = shareMessage.timestamp
            message.version = shareMessage.statusCode.toByte()
            out?.add(message)
        } else if (msg is Array<*>) {
            val arrayMsg = msg as Array<*>
            // Each element is added alone, so later handlers receive them one at a time.
            for (ar in arrayMsg) {
                out?.add(ar)
            }
        }

    }

}
