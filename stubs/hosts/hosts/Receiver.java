/*
 * Stand-in for the big-screen receiver display (tests and the start only), on 127.0.0.2 (the phone is
 * 127.0.0.1; it ignores SSDP packets from its own address): its TCP command
 * channel speaks the share protocol in both generations (varint-framed ShareMessage, or the old frame of a
 * 4-byte length and a 7-byte header; JSON bodies either way), taking each phone's generation from its first
 * frame. It accepts connect requests, answers keep-alives, and records what the phones sent and which
 * are connected. announce() makes it discoverable over SSDP through the discovery library's own server,
 * with the hash of its password when it has one. With control mode 1 a moderator decides on each phone's
 * requests: they wait until refuse() answers them. Tests have it send state messages and its disconnect.
 * Screen-share (6/2) and camera (7/2) requests get ports it listens on (video, and audio for the screen),
 * whose [int32 len][int32 type][payload] frames it logs per stream; it invites, asks for a preview,
 * resizes and stops a stream when a test asks, and answers with a refusal code when one is set.
 */
package hosts;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvivex.libdiscovery.ssdp.SsdpServer;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

public class Receiver implements AutoCloseable {
    public static final String HOST = "127.0.0.2";
    private static final int PROTOCOL_VERSION = 60;

    private final String name;
    private final String host;
    private final int port;
    private final NioEventLoopGroup group = new NioEventLoopGroup(1);
    private final ServerBootstrap bootstrap;
    private Channel server;
    private final List<ShareMessage> received = new CopyOnWriteArrayList<>();
    private final List<ChannelHandlerContext> phones = new CopyOnWriteArrayList<>();
    private final List<ShareMessage> waiting = new CopyOnWriteArrayList<>();
    private SsdpServer ssdp;
    private String password = "";
    private volatile int controlMode;
    private final NioEventLoopGroup dataGroup = new NioEventLoopGroup(2);
    private final List<Stream> streams = new CopyOnWriteArrayList<>();
    private volatile int streamResult = 1;
    private volatile int windowWidth = 1280;
    private volatile int windowHeight = 720;
    private volatile boolean dataPortsClosed;

    public Receiver(String name, int port) throws InterruptedException {
        this(name, HOST, port);
    }

    public Receiver(String name, String host, int port) throws InterruptedException {
        this.name = name;
        this.host = host;
        this.port = port;
        bootstrap = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new FrameCodec(), new CommandHandler());
                    }
                });
        listen();
    }

    public int port() {
        return port;
    }

    public List<ShareMessage> received() {
        return received;
    }

    /** The phones whose command connection is open. */
    public int connectedPhones() {
        return phones.size();
    }

    /** A 4-digit password, set before announce(). */
    public void setPassword(String password) {
        this.password = password;
    }

    /** 1: a moderator decides on the phones' requests. */
    public void setControlMode(int controlMode) {
        this.controlMode = controlMode;
    }

    /** Accepts new connections again on the same port. */
    public void listen() throws InterruptedException {
        server = bootstrap.bind(host, port).sync().channel();
    }

    /** Takes no new connections; those open stay. */
    public void stopListening() {
        server.close().syncUninterruptibly();
    }

    /** A message of its own, sequence 0, to every connected phone. */
    public void send(int kind, int id, JsonObject body) {
        send(kind, id, body, 0);
    }

    /** The receiver ends the phones' sessions (1/0x66). */
    public void disconnectPhones() {
        send(1, 0x66, new JsonObject());
    }

    /** The moderator refuses the requests that wait for a decision (-102). */
    public void refuse() {
        for (ShareMessage request : waiting) {
            JsonObject body = new JsonObject();
            body.addProperty("resultType", -102);
            send(request.getKind(), 0x65, body, request.getRetryCount());
        }
        waiting.clear();
    }

    private void send(int kind, int id, JsonObject body, int sequence) {
        for (ChannelHandlerContext phone : phones) {
            phone.writeAndFlush(message(kind, id, sequence, body));
        }
    }

    private static ShareMessage message(int kind, int id, int sequence, JsonObject body) {
        return ShareMessage.newBuilder()
                .setStatusCode(PROTOCOL_VERSION)
                .setKind(kind)
                .setPriority(id)
                .setRetryCount(sequence)
                .setTimestamp(System.currentTimeMillis())
                .setMessage(body.toString())
                .build();
    }

    /**
     * Announces itself over SSDP, with its command port as the location and its password's hash.
     */
    public void announce(Context context) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("pv", String.valueOf(PROTOCOL_VERSION));
        attributes.put("ps", password.isEmpty() ? "" : md5(password).substring(8, 24));
        ssdp = new SsdpServer(context, host);
        ssdp.startServer("_sspcast._tcp", name, "receiver-" + port(), port(), attributes);
        ssdp.start();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Frames of either generation in, the same generation out. Old frames become ShareMessages with the
     * header in the same fields (version, type, id, sequence).
     */
    private static class FrameCodec extends ByteToMessageCodec<ShareMessage> {
        private static final int OLD_HEADER = 11;
        private Boolean old;

        @Override
        protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
            if (old == null) {
                // An old frame starts with the high byte of its 4-byte length, which is 0.
                old = in.getByte(in.readerIndex()) == 0;
            }
            if (old) {
                if (in.readableBytes() < OLD_HEADER || in.readableBytes() < OLD_HEADER + in.getInt(in.readerIndex())) {
                    return;
                }
                byte[] body = new byte[in.readInt()];
                ShareMessage.Builder message = ShareMessage.newBuilder()
                        .setStatusCode(in.readByte()).setKind(in.readByte()).setPriority(in.readByte())
                        .setRetryCount(in.readInt());
                in.readBytes(body);
                out.add(message.setMessage(new String(body, StandardCharsets.UTF_8)).build());
                return;
            }
            in.markReaderIndex();
            int length = 0;
            for (int shift = 0; ; shift += 7) {
                if (!in.isReadable()) {
                    in.resetReaderIndex();
                    return;
                }
                byte b = in.readByte();
                length |= (b & 0x7F) << shift;
                if (b >= 0) {
                    break;
                }
            }
            if (in.readableBytes() < length) {
                in.resetReaderIndex();
                return;
            }
            byte[] bytes = new byte[length];
            in.readBytes(bytes);
            out.add(ShareMessage.parseFrom(bytes));
        }

        @Override
        protected void encode(ChannelHandlerContext ctx, ShareMessage message, ByteBuf out) {
            if (Boolean.TRUE.equals(old)) {
                byte[] body = message.getMessage().getBytes(StandardCharsets.UTF_8);
                out.writeInt(body.length).writeByte(message.getStatusCode()).writeByte(message.getKind())
                        .writeByte(message.getPriority()).writeInt(message.getRetryCount()).writeBytes(body);
                return;
            }
            byte[] bytes = message.toByteArray();
            for (int length = bytes.length; ; length >>>= 7) {
                if ((length & ~0x7F) == 0) {
                    out.writeByte(length);
                    break;
                }
                out.writeByte((length & 0x7F) | 0x80);
            }
            out.writeBytes(bytes);
        }
    }

    private class CommandHandler extends SimpleChannelInboundHandler<ShareMessage> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            phones.add(ctx);
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            phones.remove(ctx);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ShareMessage message) {
            received.add(message);
            if (message.getKind() == 0 && message.getPriority() == 0) {
                reply(ctx, message, 0, 0, new JsonObject());
            } else if (message.getKind() == 1 && message.getPriority() == 0x01) {
                reply(ctx, message, 1, 0x65, connectResponse());
            } else if ((message.getKind() == 6 || message.getKind() == 7) && message.getPriority() == 0x02) {
                startStream(ctx, message);
            } else if (message.getKind() != 1 && message.getPriority() == 0x01 && controlMode == 1) {
                waiting.add(message);
            }
        }

        private void reply(ChannelHandlerContext ctx, ShareMessage request, int kind, int id, JsonObject body) {
            ctx.writeAndFlush(message(kind, id, request.getRetryCount(), body));
        }
    }

    /**
     * Screen share (6) or camera (7): the window size first (it must reach the phone before its video
     * connects), then the ports; the screen also gets an audio port. With a refusal code set, only that.
     */
    private void startStream(ChannelHandlerContext ctx, ShareMessage request) {
        int kind = request.getKind();
        JsonObject response = new JsonObject();
        response.addProperty("resultType", streamResult);
        if (streamResult == 1) {
            if (kind == 6) {
                ctx.write(message(kind, 0x69, 0, windowSize()));
                response.addProperty("audioPort", listenForFrames(kind + " audio"));
            }
            response.addProperty("videoPort", listenForFrames(kind + " video"));
        }
        ctx.writeAndFlush(message(kind, 0x66, request.getRetryCount(), response));
        if (streamResult == 1 && kind == 7) {
            send(kind, 0x69, windowSize());
        }
    }

    private JsonObject windowSize() {
        JsonObject body = new JsonObject();
        body.addProperty("screenWidth", windowWidth);
        body.addProperty("screenHeight", windowHeight);
        return body;
    }

    /** The answer to the next stream requests: 1 accepts, -100 fails, -101 is over the window limit, -102 denies. */
    public void setStreamResult(int resultType) {
        this.streamResult = resultType;
    }

    /** Names data ports it has already stopped listening on, so the phones' connects fail. */
    public void closeDataPorts(boolean closed) {
        this.dataPortsClosed = closed;
    }

    /** The encode size (6/7 0x69) it sends with its answers, and at once once a stream was opened. */
    public void resize(int kind, int width, int height) {
        windowWidth = width;
        windowHeight = height;
        if (!streams.isEmpty()) {
            send(kind, 0x69, windowSize());
        }
    }

    /** Asks the phones to share their screen (6/0x65). */
    public void invite() {
        send(6, 0x65, new JsonObject());
    }

    /** Asks for a preview of the phone's screen at that size (6/0x6F), on a port it listens on. */
    public void askPreview(int width, int height) {
        JsonObject body = new JsonObject();
        body.addProperty("videoPort", listenForFrames("6 preview"));
        body.addProperty("previewWidth", width);
        body.addProperty("previewHeight", height);
        send(6, 0x6F, body);
    }

    /** Ends the preview (6/0x70). */
    public void endPreview() {
        send(6, 0x70, new JsonObject());
    }

    /** Stops the phones' stream of that kind (0x67); type 2 tells the phone it was pushed out. */
    public void stopStream(int kind, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        send(kind, 0x67, body);
    }

    /** The data streams phones opened to it, in order of their requests. */
    public List<Stream> streams() {
        return streams;
    }

    /** Whether the phone's connection of the latest stream of that name is open. */
    public boolean isOpen(String name) {
        Stream stream = stream(name);
        return stream != null && stream.isOpen();
    }

    /** The latest stream of that name ("6 video", "6 audio", "6 preview", "7 video"). */
    public Stream stream(String name) {
        Stream found = null;
        for (Stream stream : streams) {
            if (stream.name.equals(name)) {
                found = stream;
            }
        }
        return found;
    }

    private int listenForFrames(String name) {
        Stream stream = new Stream(name);
        streams.add(stream);
        Channel channel = new ServerBootstrap().group(dataGroup).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(4 << 20, 0, 4, 4, 0), stream);
                    }
                }).bind(host, 0).syncUninterruptibly().channel();
        stream.server = channel;
        if (dataPortsClosed) {
            channel.close().syncUninterruptibly();
        }
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    /** One data stream: the frames' types and sizes, and the NAL unit types of the video frames. */
    @io.netty.channel.ChannelHandler.Sharable
    public static class Stream extends SimpleChannelInboundHandler<ByteBuf> {
        public final String name;
        private final List<Integer> types = Collections.synchronizedList(new ArrayList<>());
        private final List<Integer> sizes = Collections.synchronizedList(new ArrayList<>());
        private final List<Integer> nalTypes = Collections.synchronizedList(new ArrayList<>());
        private volatile boolean open;
        private Channel server;

        Stream(String name) {
            this.name = name;
        }

        public int count() {
            return sizes.size();
        }

        /** Whether the phone's connection is open now. */
        public boolean isOpen() {
            return open;
        }

        /** The first two frames are an SPS (NAL 7) and a PPS (NAL 8), each on its own, as a decoder needs. */
        public boolean spsPpsFirst() {
            return nalTypes.size() >= 2 && nalTypes.get(0) == 7 && nalTypes.get(1) == 8;
        }

        public List<Integer> nalTypes() {
            return new ArrayList<>(nalTypes);
        }

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            open = true;
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            open = false;
            System.out.println("receiver: " + this);
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf frame) {
            int length = frame.readInt();
            types.add(frame.readInt());
            sizes.add(length);
            // Annex-B: 00 00 00 01, then the NAL header whose low five bits are its type.
            if (length > 4 && frame.getInt(frame.readerIndex()) == 1) {
                nalTypes.add(frame.getByte(frame.readerIndex() + 4) & 0x1F);
            }
        }

        @Override
        public String toString() {
            return name + ": " + count() + " frames, types " + new java.util.TreeSet<>(types) + ", sizes " + sizes
                    + (nalTypes.isEmpty() ? "" : ", NAL types " + nalTypes + ", SPS and PPS first: " + spsPpsFirst());
        }
    }

    private JsonObject connectResponse() {
        JsonObject body = new JsonObject();
        body.addProperty("resultType", 1);
        body.addProperty("deviceUuid", "receiver-" + port());
        body.addProperty("receiverName", name);
        body.addProperty("receiverType", 1);
        body.addProperty("receiverVersion", "3.4.0");
        body.addProperty("flavor", "");
        body.addProperty("isInSameNetwork", true);
        body.addProperty("maxWindowCount", 4);
        body.addProperty("controlMode", controlMode);
        JsonArray functions = new JsonArray();
        for (int type : new int[]{3, 4, 6, 7, 8, 9, 11, 14}) {
            functions.add(type);
        }
        body.add("functions", functions);
        return body;
    }

    @Override
    public void close() {
        if (ssdp != null) {
            ssdp.stop();
        }
        server.close().syncUninterruptibly();
        for (Stream stream : streams) {
            if (stream.server != null) {
                stream.server.close().syncUninterruptibly();
            }
        }
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        dataGroup.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
