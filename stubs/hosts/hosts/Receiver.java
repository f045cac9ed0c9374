/*
 * Stand-in for the big-screen receiver display (tests and the start only), on 127.0.0.2 (the phone is
 * 127.0.0.1; it ignores SSDP packets from its own address): its TCP command
 * channel speaks the share protocol in both generations (varint-framed ShareMessage, or the old frame of a
 * 4-byte length and a 7-byte header; JSON bodies either way), taking each phone's generation from its first
 * frame. It accepts connect requests, answers keep-alives, and records what the phones sent and which
 * are connected. announce() makes it discoverable over SSDP through the discovery library's own server,
 * with the hash of its password when it has one. With control mode 1 a moderator decides on each phone's
 * requests: they wait until refuse() answers them. Tests have it send state messages and its disconnect.
 * It shares its desktop (4/1): after the phone's cast request it streams a short H.264 clip, made by
 * jcodec, over its desktop channel; and it grants remote control (3/1) on a UDP port whose datagrams
 * it decodes with the protocol library's UdpMessageDecoder and records.
 * It takes shared photos, media and documents by fetching each announced file from the phone's HTTP
 * server (media by a Range request), logging each file's length and MD5, and offers files over its own port.
 * A phone that asks for its LCX relay (protocol 11 and up) gets the relay end on its own address, where the
 * phone's Venom client connects; files of that kind are then fetched through the relay.
 * Other phones can be on it (addPhone, report); grantModerator() makes the connected phone their moderator,
 * and it applies the moderator's messages (grant, touch, disconnect, lock, exit) and reports the outcome.
 * Screen-share (6/2) and camera (7/2) requests get ports it listens on (video, and audio for the screen),
 * whose [int32 len][int32 type][payload] frames it logs per stream; it invites, asks for a preview,
 * resizes and stops a stream when a test asks, and answers with a refusal code when one is set.
 */
package hosts;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.easiair.protocol.GsonProvider;
import com.renvivex.easiair.protocol.Message;
import com.renvivex.easiair.protocol.UdpMessageWrapper;
import com.renvivex.easiair.protocol.codec.UdpMessageDecoder;
import com.renvivex.libdiscovery.ssdp.SsdpServer;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioDatagramChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.ByteToMessageCodec;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import org.jcodec.codecs.h264.H264Encoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;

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
    private static List<byte[]> clip;
    private Channel desktop;
    private final Map<Integer, Channel> desktopPhones = new HashMap<>();
    private final List<Integer> castRequests = new ArrayList<>();
    private Channel control;
    private final List<ShareMessage> controlReceived = new CopyOnWriteArrayList<>();
    private volatile int version = PROTOCOL_VERSION;
    private final List<OtherPhone> others = new CopyOnWriteArrayList<>();
    private volatile boolean moderated;
    private volatile boolean locked;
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
        openDesktopAndControl();
        openRelay();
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

    /** The protocol version it reports in each message's header (60 unless set). */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Accepts new connections again on the same port. */
    public void listen() throws InterruptedException {
        server = bootstrap.bind(host, port).sync().channel();
    }

    /** Takes no new connections; those open stay. */
    public void stopListening() {
        server.close().syncUninterruptibly();
    }

    /** The datagrams that reached the remote-control port, decoded, in the shape of received(). */
    public List<ShareMessage> controlReceived() {
        return controlReceived;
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
            // a document's refusal is its authority result (11/0x67)
            send(request.getKind(), request.getKind() == 11 ? 0x67 : 0x65, result(-102), request.getRetryCount());
        }
        waiting.clear();
    }

    private void send(int kind, int id, JsonObject body, int sequence) {
        for (ChannelHandlerContext phone : phones) {
            phone.writeAndFlush(message(kind, id, sequence, body));
        }
    }

    private ShareMessage message(int kind, int id, int sequence, JsonObject body) {
        return ShareMessage.newBuilder()
                .setStatusCode(version)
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
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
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
            } else if (message.getKind() == 3 || message.getKind() == 4) {
                remote(ctx, message);
            } else if (message.getKind() == 8 || message.getKind() == 9 || message.getKind() == 11 || message.getKind() == 14) {
                share(ctx, message);
            } else if (message.getKind() == 1 && (message.getPriority() == 0x0F || message.getPriority() == 0x12
                    || message.getPriority() == 0x0D)) {
                moderate(message.getPriority(), JsonParser.parseString(message.getMessage()).getAsJsonObject());
            }
        }

        /** Remote desktop (4/1, 4/2) and remote control (3/1); typed text (3/3, 3/4) stays in received(). */
        private void remote(ChannelHandlerContext ctx, ShareMessage message) {
            JsonObject body = result(1);
            if (message.getKind() == 4 && message.getPriority() == 0x01) {
                body.addProperty("videoPort", ((InetSocketAddress) desktop.localAddress()).getPort());
                body.addProperty("screenWidth", 1920);
                body.addProperty("screenHeight", 1080);
                reply(ctx, message, 4, 0x65, body);
            } else if (message.getKind() == 4 && message.getPriority() == 0x02) {
                castRequests.add(JsonParser.parseString(message.getMessage()).getAsJsonObject().get("port").getAsInt());
                cast();
            } else if (message.getKind() == 3 && message.getPriority() == 0x01) {
                body.addProperty("port", ((InetSocketAddress) control.localAddress()).getPort());
                reply(ctx, message, 3, 0x65, body);
            }
        }
    }

    /**
     * The desktop channel, where the phone connects to read the stream, and the UDP control port. Both
     * run on the command channel's one thread, so a cast request and the connection it names meet
     * in cast() whichever comes first.
     */
    private void openDesktopAndControl() {
        desktop = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // a handler of its own for each connection, as netty adds an unshared handler once
                        ch.pipeline().addLast(new ChannelInboundHandlerAdapter() {
                            @Override
                            public void channelActive(ChannelHandlerContext ctx) {
                                desktopPhones.put(((InetSocketAddress) ctx.channel().remoteAddress()).getPort(), ctx.channel());
                                cast();
                            }
                        });
                    }
                }).bind(host, 0).syncUninterruptibly().channel();
        control = new Bootstrap().group(group).channel(NioDatagramChannel.class)
                .handler(new ChannelInitializer<NioDatagramChannel>() {
                    @Override
                    protected void initChannel(NioDatagramChannel ch) {
                        ch.pipeline().addLast(new UdpMessageDecoder(), new SimpleChannelInboundHandler<UdpMessageWrapper>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, UdpMessageWrapper wrapper) {
                                Message decoded = wrapper.getMessage();
                                controlReceived.add(ShareMessage.newBuilder().setStatusCode(decoded.getVersion())
                                        .setKind(decoded.getCommandType()).setPriority(decoded.getCommandId())
                                        .setRetryCount(decoded.getSequence()).setTimestamp(decoded.getTimestamp())
                                        .setMessage(GsonProvider.INSTANCE.provide().toJson(decoded)).build());
                            }
                        });
                    }
                }).bind(host, 0).syncUninterruptibly().channel();
    }

    /** Streams the clip to each phone whose cast request and desktop connection have both arrived. */
    private void cast() {
        for (Integer port : new ArrayList<>(castRequests)) {
            Channel phone = desktopPhones.get(port);
            if (phone != null) {
                castRequests.remove(port);
                for (byte[] unit : clip()) {
                    phone.write(phone.alloc().buffer().writeInt(unit.length).writeInt(0).writeBytes(unit));
                }
                phone.flush();
            }
        }
    }

    /** A short H.264 clip made by jcodec: its NAL units in order, SPS and PPS first, each with its start code. */
    private static synchronized List<byte[]> clip() {
        if (clip == null) {
            List<byte[]> units = new ArrayList<>();
            H264Encoder encoder = H264Encoder.createH264Encoder();
            for (int i = 0; i < 5; i++) {
                Picture picture = Picture.create(256, 144, ColorSpace.YUV420J);
                for (int plane = 0; plane < 3; plane++) {
                    Arrays.fill(picture.getPlaneData(plane), (byte) (i * 40 - 100 + plane * 20));
                }
                ByteBuffer frame = encoder.encodeFrame(picture,
                        ByteBuffer.allocate(encoder.estimateBufferSize(picture))).getData();
                int start = frame.position();
                for (int at = start + 4; at <= frame.limit(); at++) {
                    if (at == frame.limit() || at + 4 <= frame.limit() && frame.getInt(at) == 1) {
                        units.add(Arrays.copyOfRange(frame.array(), frame.arrayOffset() + start, frame.arrayOffset() + at));
                        start = at;
                    }
                }
            }
            clip = units;
        }
        return clip;
    }

    /**
     * Screen share (6) or camera (7): the window size first (it must reach the phone before its video
     * connects), then the ports; the screen also gets an audio port. With a refusal code set, only that.
     */
    private void startStream(ChannelHandlerContext ctx, ShareMessage request) {
        int kind = request.getKind();
        JsonObject response = result(streamResult);
        if (streamResult == 1) {
            if (kind == 6) {
                ctx.write(message(kind, 0x69, 0, windowSize()));
                response.addProperty("audioPort", listenForFrames(kind + " audio"));
            }
            response.addProperty("videoPort", listenForFrames(kind + " video"));
        }
        reply(ctx, request, kind, 0x66, response);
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
        JsonObject body = result(1);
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

    // Sharing: photos (9), several photos (14), audio and video (8), documents and files (11).

    /** The first bytes of a media file that the player asks for. */
    public static final int MEDIA_RANGE = 64 * 1024;
    private final List<String> files = new CopyOnWriteArrayList<>();
    private final ExecutorService fetcher = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "receiver-files");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String photoId;
    private volatile String mediaId;
    private volatile ServerSocket offer;
    private ServerSocket relayEnd;
    private ServerSocket fetchEnd;
    private final Set<Integer> relayed = ConcurrentHashMap.newKeySet();

    /** "length md5" of each file (or media part) it fetched from a phone or sent to one, in order. */
    public List<String> files() {
        return files;
    }

    private void share(ChannelHandlerContext ctx, ShareMessage request) {
        int kind = request.getKind();
        int id = request.getPriority();
        JsonObject body = request.getMessage().isEmpty() ? new JsonObject()
                : JsonParser.parseString(request.getMessage()).getAsJsonObject();
        String phone = ((InetSocketAddress) ctx.channel().remoteAddress()).getAddress().getHostAddress();
        if (kind == 9 && id == 6 || kind == 11 && id == 4 || kind == 14 && id == 5 || kind == 8 && id == 0x0F) {
            // the relay's address (LcxServerResponse, id + 0x64): that kind is then fetched through the relay
            relayed.add(kind);
            JsonObject relay = new JsonObject();
            relay.addProperty("lcxServerIp", host);
            relay.addProperty("lcxServerPort", relayEnd.getLocalPort());
            reply(ctx, request, kind, id + 0x64, relay);
        } else if (kind == 9 && id == 1) {
            String imageId = body.get("uri").getAsString();
            photoId = imageId;
            reply(ctx, request, 9, 0x65, result(1));
            fetcher.execute(() -> {
                JsonObject loaded = result(fetch(kind, phone, body, 0) ? 1 : -100);
                loaded.addProperty("imageId", imageId);
                reply(ctx, request, 9, 0x67, loaded);
            });
        } else if (kind == 14 && id == 1) {
            JsonObject count = new JsonObject();
            count.addProperty("supportCount", 4);
            reply(ctx, request, 14, 0x65, count);
        } else if (kind == 14 && id == 2) {
            reply(ctx, request, 14, 0x66, result(1));
            fetcher.execute(() -> {
                boolean all = true;
                for (JsonElement picture : body.getAsJsonArray("pictures")) {
                    all &= fetch(kind, phone, picture.getAsJsonObject(), 0);
                }
                reply(ctx, request, 14, 0x67, result(all ? 1 : -100));
            });
        } else if (kind == 8 && id == 1) {
            mediaId = body.get("uri").getAsString();
            fetcher.execute(() -> reply(ctx, request, 8, 0x65, result(fetch(kind, phone, body, MEDIA_RANGE) ? 1 : -100)));
        } else if (kind == 8 && (id == 3 || id == 4 || id == 6 || id == 7)) {
            // seek, volume, pause and resume are answered by id + 0x64
            reply(ctx, request, 8, 0x64 + id, result(1));
        } else if (kind == 11 && id == 1) {
            // the receiver's user takes the document, which is then fetched
            reply(ctx, request, 11, 0x67, result(1));
            fetcher.execute(() -> reply(ctx, request, 11, 0x65, result(fetch(kind, phone, body, 0) ? 1 : -100)));
        } else if (kind == 11 && id == 5 && body.has("state")) {
            handOver(body.get("state").getAsInt());
        }
    }

    private void reply(ChannelHandlerContext ctx, ShareMessage request, int kind, int id, JsonObject body) {
        ctx.writeAndFlush(message(kind, id, request.getRetryCount(), body));
    }

    private static JsonObject result(int resultType) {
        JsonObject body = new JsonObject();
        body.addProperty("resultType", resultType);
        return body;
    }

    /**
     * GETs http://phone:port/uri, the first range bytes only when range > 0, and logs them; a kind the
     * phone asked the relay for goes to the relay's fetch end instead, which the phone's Venom client joins.
     */
    private boolean fetch(int kind, String phone, JsonObject request, int range) {
        try {
            boolean relay = relayed.contains(kind);
            URI uri = new URI("http", null, relay ? host : phone, relay ? fetchEnd.getLocalPort() : request.get("port").getAsInt(),
                    "/" + request.get("uri").getAsString(), null, null);
            HttpURLConnection http = (HttpURLConnection) uri.toURL().openConnection();
            // one fetch a connection: a Venom connection carries one
            http.setRequestProperty("Connection", "close");
            if (range > 0) {
                http.setRequestProperty("Range", "bytes=0-" + (range - 1));
            }
            if (http.getResponseCode() != (range > 0 ? 206 : 200)) {
                System.out.println("receiver: " + uri + " answered " + http.getResponseCode());
                return false;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = http.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            log("fetched " + uri, bytes.toByteArray());
            return true;
        } catch (Exception e) {
            System.out.println("receiver: fetch failed: " + e);
            return false;
        }
    }

    private void log(String what, byte[] bytes) {
        String entry = bytes.length + " " + md5(bytes);
        files.add(entry);
        System.out.println("receiver: " + what + ": " + entry);
    }

    /**
     * The LCX relay (as lcx -listen): the phones' Venom clients connect to its relay end, and each connection
     * to its fetch end is joined, byte for byte both ways, to the next client connection.
     */
    private void openRelay() {
        try {
            relayEnd = new ServerSocket(0, 50, InetAddress.getByName(host));
            fetchEnd = new ServerSocket(0, 50, InetAddress.getByName(host));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        fetcher.execute(() -> {
            try {
                while (true) {
                    Socket fetch = fetchEnd.accept();
                    Socket client = relayEnd.accept();
                    pipe(fetch, client);
                    pipe(client, fetch);
                }
            } catch (IOException e) {
                // the receiver closed
            }
        });
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private void pipe(Socket from, Socket to) {
        fetcher.execute(() -> {
            try (Socket in = from; Socket out = to) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.getInputStream().read(buffer)) != -1; ) {
                    out.getOutputStream().write(buffer, 0, n);
                }
            } catch (IOException ignored) {
                // the other way closed them
            }
        });
    }

    /** The player reports its position, in ms, for the playing media (8/0x66). */
    public void reportPlayTime(int playTime) {
        JsonObject body = new JsonObject();
        body.addProperty("videoId", mediaId);
        body.addProperty("playTime", playTime);
        send(8, 0x66, body);
    }

    /** The player reports a state of the playing media: 0x6D complete, 0x6E error, 0x6F paused, 0x70 resumed. */
    public void reportMedia(int id) {
        JsonObject body = new JsonObject();
        body.addProperty("videoId", mediaId);
        send(8, id, body);
    }

    /** The receiver ends playback (8/0x71); type 2: another phone took over. */
    public void closeMedia(int type) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        send(8, 0x71, body);
    }

    /** The receiver's user zooms the shown photo (9/0x68). */
    public void scalePhoto(double centerX, double centerY, double scale) {
        JsonObject body = new JsonObject();
        body.addProperty("centerX", centerX);
        body.addProperty("centerY", centerY);
        body.addProperty("scale", scale);
        body.addProperty("imageId", photoId);
        send(9, 0x68, body);
    }

    /** The receiver's user turns the shown photo (9/0x69). */
    public void rotatePhoto(double angle) {
        JsonObject body = new JsonObject();
        body.addProperty("rotateAngle", angle);
        send(9, 0x69, body);
    }

    /**
     * Offers a file to the phones (11/0x69), source 101 image or 102 file, from a port of its own;
     * a phone that accepts connects there and gets exactly these bytes.
     */
    public void offerFile(String fileName, byte[] data, int source) throws IOException {
        offerFile(fileName, data, data.length, source);
    }

    /** An offer that declares fileSize bytes but sends only these before it closes the connection. */
    public void offerFile(String fileName, byte[] data, long fileSize, int source) throws IOException {
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName(host));
        offer = socket;
        fetcher.execute(() -> {
            try (ServerSocket listening = socket; Socket phone = listening.accept()) {
                synchronized (socket) {
                    while (offer == socket) {
                        socket.wait();
                    }
                }
                if (!socket.isClosed()) {
                    OutputStream out = phone.getOutputStream();
                    out.write(data);
                    out.flush();
                    log("sent " + fileName, data);
                }
            } catch (Exception e) {
                System.out.println("receiver: offer ended: " + e);
            }
        });
        JsonObject share = new JsonObject();
        share.addProperty("fileName", Base64.getEncoder().encodeToString(fileName.getBytes(StandardCharsets.UTF_8)));
        share.addProperty("fileSize", fileSize);
        share.addProperty("serverPort", socket.getLocalPort());
        share.addProperty("source", source);
        share.addProperty("modelName", name);
        send(11, 0x69, share);
    }

    /** The phone's answer to the offer: 1 accepted (its connection gets the bytes), 0 refused. */
    private void handOver(int state) {
        ServerSocket socket = offer;
        if (socket == null || state > 1) {
            return;
        }
        if (state == 0) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // the offer is withdrawn either way
            }
        }
        synchronized (socket) {
            offer = null;
            socket.notifyAll();
        }
    }

    /** Another phone on the receiver, its functions as type, state pairs; a moderator hears of it (1/0x72). */
    public synchronized void addPhone(String identity, String name, int... functions) {
        OtherPhone phone = new OtherPhone(identity, name);
        for (int i = 0; i + 1 < functions.length; i += 2) {
            phone.functions.put(functions[i], functions[i + 1]);
        }
        others.add(phone);
        if (moderated) {
            send(1, 0x72, phone.report(true, phone.functions));
        }
    }

    /** A function of another phone takes a new state (1 asks to share, 3 shares, 0 ended); reported to the moderator. */
    public synchronized void report(String identity, int type, int state) {
        OtherPhone phone = phone(identity);
        if (state == 0) {
            phone.functions.remove(type);
        } else {
            phone.functions.put(type, state);
        }
        Map<Integer, Integer> changed = new LinkedHashMap<>();
        changed.put(type, state);
        send(1, 0x72, phone.report(true, changed));
    }

    /** Another phone reports itself under a new name with no functions, as a report of its fields only. */
    public synchronized void reportWithoutFunctions(String identity, String name) {
        send(1, 0x72, new OtherPhone(identity, name).report(true, new LinkedHashMap<>()));
    }

    /** Makes the connected phone the moderator: it gets the other phones (1/0x70) and the lock mode (1/0x76). */
    public synchronized void grantModerator() {
        moderated = true;
        JsonObject body = new JsonObject();
        body.addProperty("granted", true);
        JsonArray devices = new JsonArray();
        for (OtherPhone phone : others) {
            devices.add(phone.report(true, phone.functions));
        }
        body.add("devices", devices);
        send(1, 0x70, body);
        sendLockMode();
    }

    /** The names of the other phones on the receiver. */
    public List<String> otherPhones() {
        List<String> names = new ArrayList<>();
        for (OtherPhone phone : others) {
            names.add(phone.name);
        }
        return names;
    }

    private OtherPhone phone(String identity) {
        for (OtherPhone phone : others) {
            if (phone.identity.equals(identity)) {
                return phone;
            }
        }
        return null;
    }

    private void sendLockMode() {
        JsonObject lock = new JsonObject();
        lock.addProperty("lockMode", locked);
        send(1, 0x76, lock);
    }

    /**
     * Applies a moderator message: 1/0x12 sets the lock mode, 1/0x0D gives up moderation, 1/0x0F acts on
     * a phone's function: type 1 disconnects (state 19 that phone, 20 all), 16 and 17 start the function,
     * 18 and 19 end it. The outcome goes back as reports.
     */
    private synchronized void moderate(int id, JsonObject body) {
        System.out.println("receiver: moderator message 1/0x" + Integer.toHexString(id) + " " + body);
        if (id == 0x12) {
            locked = body.has("lockMode") && body.get("lockMode").getAsBoolean();
            sendLockMode();
            return;
        }
        if (id == 0x0D) {
            moderated = false;
            JsonObject grant = new JsonObject();
            grant.addProperty("granted", false);
            send(1, 0x70, grant);
            return;
        }
        JsonObject function = body.getAsJsonArray("functions").get(0).getAsJsonObject();
        int type = function.get("type").getAsInt();
        int state = function.get("state").getAsInt();
        String identity = body.get("identity").getAsString();
        if (type == 1) {
            for (OtherPhone phone : others) {
                if (state == 20 || phone.identity.equals(identity)) {
                    others.remove(phone);
                    send(1, 0x72, phone.report(false, new HashMap<>()));
                }
            }
        } else if (phone(identity) != null) {
            report(identity, type, state == 16 || state == 17 ? 3 : 0);
        }
    }

    private static class OtherPhone {
        final String identity;
        final String name;
        final Map<Integer, Integer> functions = new LinkedHashMap<>();

        OtherPhone(String identity, String name) {
            this.identity = identity;
            this.name = name;
        }

        /** A report of this phone (ReportRequest, also a GrantedRequest entry) with the given functions. */
        JsonObject report(boolean connected, Map<Integer, Integer> functions) {
            JsonObject body = new JsonObject();
            body.addProperty("identity", identity);
            body.addProperty("name", name);
            body.addProperty("type", 1);
            body.addProperty("protoVersion", PROTOCOL_VERSION);
            body.addProperty("deviceVersion", "3.4.0");
            body.addProperty("connected", connected);
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, Integer> entry : functions.entrySet()) {
                JsonObject function = new JsonObject();
                function.addProperty("type", entry.getKey());
                function.addProperty("state", entry.getValue());
                list.add(function);
            }
            body.add("functions", list);
            return body;
        }
    }

    @Override
    public void close() {
        handOver(0);
        fetcher.shutdownNow();
        for (ServerSocket socket : new ServerSocket[]{relayEnd, fetchEnd}) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closing anyway
            }
        }
        if (ssdp != null) {
            ssdp.stop();
        }
        server.close().syncUninterruptibly();
        desktop.close().syncUninterruptibly();
        control.close().syncUninterruptibly();
        for (Stream stream : streams) {
            if (stream.server != null) {
                stream.server.close().syncUninterruptibly();
            }
        }
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        dataGroup.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
