/*
 * Stand-in for the big-screen receiver display (tests and the start only), on 127.0.0.2 (the phone is
 * 127.0.0.1; it ignores SSDP packets from its own address): its TCP command
 * channel speaks the share protocol in both generations (varint-framed ShareMessage, or the old frame of a
 * 4-byte length and a 7-byte header; JSON bodies either way), taking each phone's generation from its first
 * frame. It accepts connect requests, answers keep-alives, and records what the phones sent and which
 * are connected. announce() makes it discoverable over SSDP through the discovery library's own server,
 * with the hash of its password when it has one. With control mode 1 a moderator decides on each phone's
 * requests: they wait until refuse() answers them. Tests have it send state messages and its disconnect.
 * Other phones can be on it (addPhone, report); grantModerator() makes the connected phone their moderator,
 * and it applies the moderator's messages (grant, touch, disconnect, lock, exit) and reports the outcome.
 */
package hosts;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.libdiscovery.ssdp.SsdpServer;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import java.net.InetSocketAddress;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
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
    private final List<OtherPhone> others = new CopyOnWriteArrayList<>();
    private volatile boolean moderated;
    private volatile boolean locked;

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
            } else if (message.getKind() != 1 && message.getPriority() == 0x01 && controlMode == 1) {
                waiting.add(message);
            } else if (message.getKind() == 1 && (message.getPriority() == 0x0F || message.getPriority() == 0x12
                    || message.getPriority() == 0x0D)) {
                moderate(message.getPriority(), JsonParser.parseString(message.getMessage()).getAsJsonObject());
            }
        }

        private void reply(ChannelHandlerContext ctx, ShareMessage request, int kind, int id, JsonObject body) {
            ctx.writeAndFlush(message(kind, id, request.getRetryCount(), body));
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
        if (ssdp != null) {
            ssdp.stop();
        }
        server.close().syncUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
    }
}
