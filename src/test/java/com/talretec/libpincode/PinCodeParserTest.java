package com.talretec.libpincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinCodeParserTest {
    // 127.0.0.1 in WifiInfo byte order, as the phone's own address
    private static final int LOOPBACK = 0x0100007F;

    /**
     * Records which callback ran and what it reported; the latch lets parse block until one of
     * them has run.
     */
    private static class Result extends PinCodeParser.ResultListener {
        final CountDownLatch done = new CountDownLatch(1);
        String address;
        boolean failed;

        @Override
        public void onFailure() {
            failed = true;
            done.countDown();
        }

        @Override
        public void onSuccess(String ip, int port, boolean isOldWay) {
            address = ip + ":" + port + (isOldWay ? " old" : " new");
            done.countDown();
        }
    }

    private Result parse(String code) throws InterruptedException {
        Result result = new Result();
        PinCodeParser.getInstance().parseCode(code, LOOPBACK, result);
        // Fails the test if neither callback comes within ten seconds.
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void codesForLoopbackResolveToTheListeningPort() throws Exception {
        // port index 1 is 29736; 127.0.0.1 gives "000005" short and "1FC000005" long
        try (ServerSocket receiver = new ServerSocket(29736, 1, InetAddress.getLoopbackAddress())) {
            assertEquals("127.0.0.1:29736 old", parse("000005").address);
            assertEquals("127.0.0.1:29736 old", parse("1fc000005").address);
        }
    }

    @Test
    public void malformedCodeFails() throws Exception {
        assertTrue(parse("12345Z").failed);
        assertTrue(parse("12345678Z").failed);
    }
}
