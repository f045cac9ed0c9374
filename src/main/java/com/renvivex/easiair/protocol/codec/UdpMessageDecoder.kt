/*
 * Turns each UDP datagram into zero or more UdpMessageWrapper objects tagged with the sender's
 * host and port. The bytes are first parsed as a ShareMessage, and a parse failure yields a
 * default-built message whose unset statusCode reads as 0. With statusCode 0 the raw bytes go to
 * SWSTProtocolSdk.bufferToFrame, which may return several frames. Otherwise the JSON body is
 * decoded as in MessageDecoder.
 */
package com.renvivex.easiair.protocol.codec

import com.talretec.libshareprotocol.proto.ShareProto
import com.google.gson.Gson
import com.google.protobuf.InvalidProtocolBufferException
import com.renvivex.easiair.protocol.Message
import com.renvivex.easiair.protocol.ProtocolConstant
import com.renvivex.easiair.protocol.SWSTProtocolSdk
import com.renvivex.easiair.protocol.UdpMessageWrapper
import io.netty.channel.ChannelHandlerContext
import io.netty.channel.socket.DatagramPacket
import io.netty.handler.codec.MessageToMessageDecoder

class UdpMessageDecoder : MessageToMessageDecoder<DatagramPacket>() {

    private val gson = Gson()

    override fun decode(ctx: ChannelHandlerContext?, msg: DatagramPacket?, out: MutableList<Any>?) {
        if (ctx == null || msg == null || out == null) {
            return
        }

        val byteBuf = msg.content() ?: return

        // Copied out because MessageToMessageDecoder releases the packet once decode returns.
        val bytes = ByteArray(byteBuf.readableBytes())

        byteBuf.readBytes(bytes)

        val shareMessage = try {
            ShareProto.ShareMessage.parseFrom(bytes)
        } catch (t: InvalidProtocolBufferException) {
            ShareProto.ShareMessage.newBuilder().build()
        }

        if (shareMessage.statusCode == 0) {
            val byteArray = bytes
            // The frame list is tied to this channel through its long id text, and a null result
            // adds nothing.
            val message = SWSTProtocolSdk.bufferToFrame(ctx.channel().id().asLongText(), byteArray)

            message?.forEach {
                val address = msg.sender().hostString
                val port = msg.sender().port
                out.add(UdpMessageWrapper(it, address, port))
            }

            return
        }


        var message: UdpMessageWrapper? = null
        try {
            // A kind and priority pair with no mapped class leaves message null, so the datagram
            // is dropped.
            message = ProtocolConstant.getClass(shareMessage.kind, shareMessage.priority)
                ?.let {
                    // Any exception from Gson or the cast is caught below and also drops the
                    // datagram.
                    var messageObj = gson.fromJson(shareMessage.message, it) as Message
                    messageObj.commandId = shareMessage.priority.toByte()
                    messageObj.commandType = shareMessage.kind.toByte()
                    messageObj.timestamp = shareMessage.timestamp
                    messageObj.sequence = shareMessage.retryCount
                    messageObj.version = shareMessage.statusCode.toByte()

                    val address = msg.sender().hostString
                    val port = msg.sender().port

                    val message = UdpMessageWrapper(messageObj, address, port)
                    message
                }
        } catch (e: Exception) {
            // A message that cannot be decoded is dropped.
        }

        if (message == null) {
            return
        }

        out.add(message)
    }
}
