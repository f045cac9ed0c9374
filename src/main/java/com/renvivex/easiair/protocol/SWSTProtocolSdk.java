package com.renvivex.easiair.protocol;

import com.google.gson.Gson;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Codec of the old ("SWST") protocol generation. A frame is [uint32 BE body length][version u8]
 * [commandType u8][commandId u8][sequence int32][JSON body]; the body is the Gson JSON of the
 * message, header fields excluded. Bytes of an unfinished frame wait per session key for the
 * rest, until {@link #release(String)}.
 */
public final class SWSTProtocolSdk {

    public static final int HEADER_LENGTH = 11;

    /** Whole frame, header included, as CommandDecoder's MAX_FRAME_LENGTH. */
    public static final int MAX_FRAME_LENGTH = 1 << 16;

    private static final Map<String, byte[]> sPending = new ConcurrentHashMap<>();

    private SWSTProtocolSdk() {
    }

    public static byte[] frameToBuffer(Message msg) {
        byte[] body = GsonProvider.INSTANCE.provide().toJson(msg).getBytes(StandardCharsets.UTF_8);
        return ByteBuffer.allocate(HEADER_LENGTH + body.length)
                .putInt(body.length)
                .put(msg.getVersion())
                .put(msg.getCommandType())
                .put(msg.getCommandId())
                .putInt(msg.getSequence())
                .put(body)
                .array();
    }

    /**
     * Decodes every complete frame of the session's pending bytes plus data; the type and id
     * choose the class through {@link ProtocolConstant#getClass(int, int)}. A length that cannot
     * be a frame drops the rest of the input.
     */
    public static Message[] bufferToFrame(String key, byte[] data) {
        byte[] pending = sPending.remove(key);
        ByteBuffer buffer = ByteBuffer.wrap(data);
        if (pending != null) {
            buffer = ByteBuffer.allocate(pending.length + data.length).put(pending).put(data);
            buffer.flip();
        }
        List<ByteBuffer> frames = new ArrayList<>();
        while (buffer.remaining() >= HEADER_LENGTH) {
            int length = buffer.getInt(buffer.position());
            if (length < 0 || length > MAX_FRAME_LENGTH - HEADER_LENGTH) {
                buffer.position(buffer.limit());
                break;
            }
            if (buffer.remaining() < HEADER_LENGTH + length) {
                break;
            }
            ByteBuffer frame = buffer.slice();
            frame.limit(HEADER_LENGTH + length);
            frames.add(frame);
            buffer.position(buffer.position() + HEADER_LENGTH + length);
        }
        if (buffer.hasRemaining()) {
            byte[] rest = new byte[buffer.remaining()];
            buffer.get(rest);
            sPending.put(key, rest);
        }

        Message[] messages = new Message[frames.size()];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = decode(frames.get(i));
        }
        return messages;
    }

    /** Drops the pending bytes of a closed session. */
    public static void release(String key) {
        sPending.remove(key);
    }

    private static Message decode(ByteBuffer frame) {
        int length = frame.getInt();
        byte version = frame.get();
        byte commandType = frame.get();
        byte commandId = frame.get();
        int sequence = frame.getInt();
        byte[] body = new byte[length];
        frame.get(body);
        // An empty body is a header-only message.
        String json = length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8);
        Gson gson = GsonProvider.INSTANCE.provide();
        Message message = (Message) gson.fromJson(json,
                ProtocolConstant.getClass(commandType, commandId));
        message.setVersion(version);
        message.buildBaseMessage(commandType, commandId, sequence);
        return message;
    }
}
