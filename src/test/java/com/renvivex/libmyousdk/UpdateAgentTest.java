package com.renvivex.libmyousdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import hosts.UpdateGateway;
import listener.DownloadListener;
import listener.UpdateCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateAgentTest {
    private static final String PACKAGE = "com.renvivex.infocus.client";
    private static final byte[] PACKAGE_FILE = new byte[300 * 1024];
    private static UpdateGateway gateway;

    private final Application app = RuntimeEnvironment.getApplication();
    private final UpdateAgent agent = UpdateAgent.getInstance();
    private int code = -1;
    private IUpdateInfo info;

    @BeforeClass
    public static void startGateway() throws Exception {
        new Random(7).nextBytes(PACKAGE_FILE);
        gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET", PACKAGE, "5.2.0.4000", PACKAGE_FILE);
        System.setProperty("myousdk.gateway.url", gateway.url());
    }

    @AfterClass
    public static void stopGateway() {
        gateway.close();
    }

    @Before
    public void init() {
        agent.initWithAppKey(app, false, false, "infocus");
        // Reloads the gateway settings from this app's preferences.
        agent.setDebugMode(false);
    }

    /** Waits for the latch while running the main looper, where results arrive. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private void check(String currentVersion) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        agent.checkUpdate(currentVersion, (code, info) -> {
            this.code = code;
            this.info = info;
            done.countDown();
        }, "device-1");
        await(done);
    }

    @Test
    public void checkTellsNewerVersionFromUpToDate() throws Exception {
        CountDownLatch played = new CountDownLatch(1);
        PlayAppInfo[] latest = new PlayAppInfo[1];
        agent.checkPlayApp(PACKAGE, new UpdateCallback() {
            @Override
            public void onSuccess(PlayAppInfo playAppInfo) {
                latest[0] = playAppInfo;
                played.countDown();
            }

            @Override
            public void onFailure(int errorCode) {
                played.countDown();
            }
        });
        await(played);
        assertEquals("5.2.0.4000", latest[0].getAppVersion());

        check("5.1.0.3541");
        assertEquals(1, code);
        assertTrue(info.isHasUpdate());

        check("5.2.0.4000");
        assertEquals(0, code);
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        app.getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit().putString("secret", "not-the-secret").commit();
        agent.setDebugMode(false);

        check("5.1.0.3541");
        assertEquals(2, code);
    }

    @Test
    public void downloadResumesAfterPauseWithTheSameBytes() throws Exception {
        check("5.1.0.3541");
        AppUpdateInfo update = (AppUpdateInfo) info;
        String path = new File(app.getFilesDir(), "update.apk").getPath();
        CountDownLatch paused = new CountDownLatch(1);
        CountDownLatch completed = new CountDownLatch(1);
        AtomicBoolean pauseAsked = new AtomicBoolean();
        agent.downloadUpdate(update, path, new DownloadListener() {
            @Override
            public void onStart(long currentSize) {
            }

            @Override
            public void onProgress(long offset, long totalLength) {
                if (pauseAsked.compareAndSet(false, true)) {
                    agent.pauseDownload(update, path);
                }
            }

            @Override
            public void onPause() {
                paused.countDown();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onComplete(String path) {
                completed.countDown();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                throw new AssertionError(errorCode + " " + errorMsg);
            }
        });

        assertTrue(paused.await(20, TimeUnit.SECONDS));
        long atPause = agent.getDownloadedSize(update, path);
        assertTrue(atPause > 0 && atPause < PACKAGE_FILE.length);
        agent.resumeDownload(update, path);
        assertTrue(completed.await(20, TimeUnit.SECONDS));

        assertTrue(agent.isDownloaded(update, path));
        assertEquals(Arrays.asList(0L, atPause), gateway.rangeStarts());
        assertArrayEquals(PACKAGE_FILE, Files.readAllBytes(new File(path).toPath()));
    }
}
