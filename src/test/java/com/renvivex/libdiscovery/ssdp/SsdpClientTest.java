package com.renvivex.libdiscovery.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

// The SSDP "group" is a unicast loopback address here: the client listens on 127.0.0.1, the
// server announces from 127.0.0.2 (another host, as far as the own-address filter goes).
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsdpClientTest {

    @After
    public void clearGroup() {
        System.clearProperty("ssdp.address");
        System.clearProperty("ssdp.port");
    }

    @Test
    public void clientFindsPublishedServiceAndLosesItOnBye() throws Exception {
        int port;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = free.getLocalPort();
        }
        System.setProperty("ssdp.address", "127.0.0.1");
        System.setProperty("ssdp.port", String.valueOf(port));
        Context context = RuntimeEnvironment.getApplication();
        CountDownLatch found = new CountDownLatch(1);
        CountDownLatch lost = new CountDownLatch(1);
        AtomicReference<SSDPServiceInfo> seen = new AtomicReference<>();

        SsdpClient client = new SsdpClient(context, "127.0.0.1");
        client.startClient("_sspcast._tcp");
        client.setListener(new SSDPListener() {
            @Override
            public void onServiceFound(SSDPServiceInfo serviceInfo) {
                seen.set(serviceInfo);
                found.countDown();
            }

            @Override
            public void onServiceLost(SSDPServiceInfo serviceInfo) {
                lost.countDown();
            }
        });
        SsdpServer server = new SsdpServer(context, "127.0.0.2");
        try {
            client.start();
            // The server announces once, so the client must be listening first.
            long deadline = System.currentTimeMillis() + 5000;
            while (!client.isConnected()) {
                assertTrue("client not bound", System.currentTimeMillis() < deadline);
                Thread.sleep(10);
            }
            server.startServer("_sspcast._tcp", "Meeting room", "device-1", 7385,
                    Collections.singletonMap("pv", "6"));
            server.start();

            assertTrue("not found", found.await(5, TimeUnit.SECONDS));
            assertEquals("device-1", seen.get().getId());
            assertEquals("Meeting room", seen.get().getServiceName());
            assertEquals("127.0.0.2", seen.get().getIp());
            assertEquals(7385, seen.get().getPort());
            assertEquals("6", seen.get().getAttributes().get("pv"));

            server.stop();
            assertTrue("not lost", lost.await(5, TimeUnit.SECONDS));
        } finally {
            client.stop();
        }
    }
}
