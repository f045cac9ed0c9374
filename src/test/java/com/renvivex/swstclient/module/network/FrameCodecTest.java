/*
 * Checks the network codec and the frame pool in-process. The first test binds a loopback server
 * whose pipeline holds a PayloadDataDecoder, connects a client whose only handler is a
 * PackageEncoder, and writes two DataBufferImpl payloads, one of 6 bytes and one of 100,000. It
 * expects the decoder's listener to hand back the same bytes, in order, through a bounded queue.
 * The second test checks that a FrameData released to PayloadDataPool is the one acquire returns
 * next.
 */
package com.renvivex.swstclient.module.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import com.renvivex.swstclient.module.network.codec.PackageEncoder;
import com.renvivex.swstclient.module.network.codec.PayloadDataDecoder;
import com.renvivex.swstclient.module.network.model.DataBufferImpl;
import com.renvivex.swstclient.module.network.model.PayloadDataPool;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.Bootstrap;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import transport.FrameData;

public class FrameCodecTest {

    @Test
    public void framesCrossLoopbackIntact() throws Exception {
        // Capacity 4 leaves room for both expected payloads; add throws rather than blocks if the
        // queue is ever full, so the event loop thread is never parked here.
        BlockingQueue<byte[]> received = new ArrayBlockingQueue<>(4);
        // One group of two threads serves the server's accept and child channels as well as the
        // client, since ServerBootstrap.group is given a single group.
        NioEventLoopGroup group = new NioEventLoopGroup(2);
        try {
            Channel server = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            // A fresh decoder is built for each accepted connection inside
                            // initChannel, and its listener is set before it joins the pipeline.
                            PayloadDataDecoder decoder = new PayloadDataDecoder(3 * 1024 * 1024, 0, 4, 4, 0);
                            // Only the first getLength() bytes are copied, so the comparison
                            // ignores any spare room in the data array and keeps the bytes even if
                            // the frame object is reused.
                            decoder.setListener(frame -> received.add(
                                    Arrays.copyOf(frame.getData(), frame.getLength())));
                            ch.pipeline().addLast(decoder);
                        }
                    }).bind("127.0.0.1", 0).sync().channel();
            Channel client = new Bootstrap().group(group).channel(NioSocketChannel.class)
                    .handler(new PackageEncoder())
                    .connect((InetSocketAddress) server.localAddress()).sync().channel();

            byte[] sps = {0, 0, 0, 1, 0x67, 0x42};
            byte[] frame = new byte[100_000];
            Arrays.fill(frame, (byte) 7);
            for (byte[] payload : new byte[][]{sps, frame}) {
                DataBufferImpl data = new DataBufferImpl();
                data.setType(0);
                // Arrays.copyOf pads with zeros or cuts to getCapacity(), while setLength records
                // the payload's own size, 6 or 100,000.
                data.setData(Arrays.copyOf(payload, data.getCapacity()));
                data.setLength(payload.length);
                // Waiting on each write keeps the two payloads in order on the wire.
                client.writeAndFlush(data).sync();
            }
            // poll returns null after 5 seconds, which makes assertArrayEquals fail instead of
            // hanging.
            assertArrayEquals(sps, received.poll(5, TimeUnit.SECONDS));
            assertArrayEquals(frame, received.poll(5, TimeUnit.SECONDS));
            client.close().sync();
            server.close().sync();
        } finally {
            // A zero quiet period and one-second timeout keep shutdown short; it sits in finally
            // so the threads stop even when an assertion fails.
            group.shutdownGracefully(0, 1, TimeUnit.SECONDS);
        }
    }

    @Test
    public void releasedBuffersAreReused() {
        FrameData first = PayloadDataPool.acquire();
        PayloadDataPool.release(first);
        // assertSame checks identity, so acquire must return the very object just released, not an
        // equal new one.
        assertSame(first, PayloadDataPool.acquire());
    }
}
