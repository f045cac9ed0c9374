/*
 * Tests service discovery over SSDP at two levels. The first test runs SsdpClient and SsdpServer
 * directly and waits on latches for the found and lost callbacks. The second runs SsdpPublisher
 * instances against an SsdpBrowser, and then the Android NSD publisher, recording every callback
 * as text in a shared thread-safe list that the test polls. The system properties ssdp.address and
 * ssdp.port point the SSDP code at a test address and port; each test sets them before creating
 * any SSDP object, and the After hook clears them.
 */
package com.renvivex.libdiscovery.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.renvivex.libdiscovery.AndroidNsdPublisher;
import com.renvivex.libdiscovery.BrowserBaseListener;
import com.renvivex.libdiscovery.PublisherInfo;
import com.renvivex.libdiscovery.PublisherListener;
import com.renvivex.libdiscovery.PublisherType;
import com.renvivex.libdiscovery.ServiceInfo;
import com.renvivex.libdiscovery.SsdpBrowser;
import com.renvivex.libdiscovery.SsdpPublisher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import hosts.SsdpGroup;
import start.AppStart;

// The SSDP "group" is a unicast loopback address in the client test: the client listens on
// 127.0.0.1, the server announces from 127.0.0.2 (another host, as far as the own-address filter
// goes). The publisher test uses the group stand-in, as the app's start does.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SsdpClientTest {

    @After
    public void clearGroup() {
        // Cleared after each test so that a later test does not inherit this test's address and
        // port.
        System.clearProperty("ssdp.address");
        System.clearProperty("ssdp.port");
    }

    @Test
    public void clientFindsPublishedServiceAndLosesItOnBye() throws Exception {
        int port;
        // Binding to port 0 lets the system choose a free port; the socket closes at the end of
        // the try so the client can bind that port.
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
        // The listener is set before start(), so no announcement can arrive before it is in place.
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
            // Polls every 10 ms and fails the test once the 5 second deadline passes.
            while (!client.isConnected()) {
                assertTrue("client not bound", System.currentTimeMillis() < deadline);
                Thread.sleep(10);
            }
            // The arguments are service type, service name, id, port and attributes; the
            // assertions below read each one back, with the IP taken from the server's own address
            // 127.0.0.2.
            server.startServer("_sspcast._tcp", "Meeting room", "device-1", 7385,
                    Collections.singletonMap("pv", "6"));
            server.start();

            assertTrue("not found", found.await(5, TimeUnit.SECONDS));
            assertEquals("device-1", seen.get().getId());
            assertEquals("Meeting room", seen.get().getServiceName());
            assertEquals("127.0.0.2", seen.get().getIp());
            assertEquals(7385, seen.get().getPort());
            assertEquals("6", seen.get().getAttributes().get("pv"));

            // Stopping the server must make the client report the service lost within 5 seconds.
            server.stop();
            assertTrue("not lost", lost.await(5, TimeUnit.SECONDS));
        } finally {
            // The client is stopped even when an assertion fails, so its socket does not stay
            // bound.
            client.stop();
        }
    }

    /** Records the publisher's events as "published SSDP", "unpublished SSDP", ... */
    private static PublisherListener publisherEvents(List<String> events) {
        // Entries read "published SSDP", "unpublished SSDP" or "error SSDP <code>", and share a
        // list with the browser's entries, so tests check them with contains.
        return new PublisherListener() {
            @Override
            public void onPublished(PublisherType type) {
                events.add("published " + type);
            }

            @Override
            public void onUnpublished(PublisherType type) {
                events.add("unpublished " + type);
            }

            @Override
            public void onError(PublisherType type, int code) {
                events.add("error " + type + " " + code);
            }
        };
    }

    private static SsdpPublisher publish(String name, String ip, List<String> events) {
        Map<String, String> attr = Collections.singletonMap("di", "device-" + ip);
        SsdpPublisher publisher = new SsdpPublisher();
        publisher.publish(new PublisherInfo(name, "_sspcast._tcp", name, 7385, attr, ip), RuntimeEnvironment.getApplication());
        // The listener is set before start(ip), so the published event is recorded.
        publisher.setPublisherListener(publisherEvents(events));
        publisher.start(ip);
        return publisher;
    }

    @Test
    public void publishersAnnounceAnswerSearchesAndWithdraw() throws Exception {
        SsdpGroup group = new SsdpGroup();
        System.setProperty("ssdp.address", SsdpGroup.HOST);
        // Only the port comes from the SsdpGroup instance; the host is its fixed HOST constant.
        System.setProperty("ssdp.port", String.valueOf(group.port()));
        Context context = RuntimeEnvironment.getApplication();
        // Callbacks add entries from other threads while AppStart.await reads the list, hence a
        // copy-on-write list.
        List<String> events = new CopyOnWriteArrayList<>();
        SsdpPublisher roomA = publish("Room A", "127.0.0.3", events);
        SsdpPublisher roomB = null;
        SsdpBrowser browser = new SsdpBrowser(context);
        try {
            // Waiting until Room A is published means its announcement is already over before the
            // browser starts.
            assertTrue(AppStart.await(() -> roomA.isPublished()));
            // Room A announced before anyone listened: the browser finds it by its search.
            browser.browse("_sspcast._tcp", "local.", "127.0.0.1", new BrowserBaseListener.BrowserListener() {
                @Override
                public void onServiceFound(ServiceInfo serviceInfo) {
                    events.add("found " + serviceInfo.getServiceName() + " " + serviceInfo.getHost() + ":" + serviceInfo.getPort());
                }

                @Override
                public void onServiceLost(ServiceInfo serviceInfo) {
                    events.add("lost " + serviceInfo.getServiceName());
                }

                @Override
                public void onError(Throwable error) {
                    events.add("error " + error);
                }
            });
            // Found entries read "found <name> <host>:<port>", with the host taken from the
            // publisher's IP.
            assertTrue(AppStart.await(() -> events.contains("found Room A 127.0.0.3:7385")));
            // Room B's announcement reaches the browser well before its next search (5 s).
            roomB = publish("Room B", "127.0.0.4", events);
            // The 3000 limit is below the 5 second search period, so a find within it must come
            // from Room B's own announcement.
            assertTrue(AppStart.await(() -> events.contains("found Room B 127.0.0.4:7385"), 3000));

            // Releasing Room A must both withdraw it from the browser ("lost Room A") and tell its
            // own listener ("unpublished SSDP").
            roomA.release();
            assertTrue(AppStart.await(() -> events.contains("lost Room A") && events.contains("unpublished SSDP")));
            assertFalse(roomA.isPublished());
            // getServices(null) returns every service the browser still knows, here only Room B.
            assertEquals(1, browser.getServices(null).size());
            assertEquals("Room B", browser.getServices(null).iterator().next().getServiceName());
        } finally {
            // Runs even when an assertion fails; Room B is released only if it was created.
            browser.stopBrowse("_sspcast._tcp");
            if (roomB != null) {
                roomB.release();
            }
        }

        // Android NSD: the platform registers and unregisters the service.
        AndroidNsdPublisher nsd = new AndroidNsdPublisher();
        List<String> nsdEvents = new CopyOnWriteArrayList<>();
        nsd.publish(new PublisherInfo("Room A", "_sspcast._tcp", "Room A", 7385, Collections.emptyMap(), "127.0.0.1"), context);
        nsd.setPublisherListener(publisherEvents(nsdEvents));
        nsd.start("127.0.0.1");
        assertTrue(AppStart.await(nsd::isPublished));
        nsd.release();
        assertTrue(AppStart.await(() -> !nsd.isPublished()));
        // Exactly these two events, in this order: no error was reported, and each state change
        // was reported once.
        assertEquals(Arrays.asList("published ANDROID_SDK", "unpublished ANDROID_SDK"), nsdEvents);
    }
}
