/*
 * Tests UpdateAgent against a local UpdateGateway that offers version 5.2.0.4000 of one package,
 * served as 300 KiB of seeded random bytes. Before each test, init() stores the gateway URL in the
 * SDK's preferences, initialises the singleton agent and reloads its settings. Callback results
 * are delivered through the main looper, so await() idles it while waiting. The tests cover
 * version checks, a refused signature, pausing and resuming a download with range requests,
 * deleting a download in progress, and the statistics endpoints. The last of these swaps SDK
 * singletons by reflection and restores them in a finally block.
 */
package com.renvivex.libmyousdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.renvivex.libmyousdk.api.UpdateRepository;
import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.model.AppUpdateInfo;
import com.renvivex.libmyousdk.model.IUpdateInfo;
import com.renvivex.libmyousdk.model.PlayAppInfo;
import com.renvivex.libmyousdk.model.ResourceUpdateInfo;
import com.renvivex.libmyousdk.net.RetrofitManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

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
    /**
     * 300 * 1024 = 307200 bytes, large enough that the download reports progress before it
     * finishes, so it can be paused partway.
     */
    private static final byte[] PACKAGE_FILE = new byte[300 * 1024];
    private static UpdateGateway gateway;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A process-wide singleton, so every test reinitialises it in init() rather than relying on a
     * fresh instance.
     */
    private final UpdateAgent agent = UpdateAgent.getInstance();
    /**
     * -1 until a check callback overwrites it with the gateway's answer.
     */
    private int code = -1;
    private IUpdateInfo info;

    @BeforeClass
    public static void startGateway() throws Exception {
        // Fixed seed, so the content is the same on every run and can be compared byte for byte
        // after download.
        new Random(7).nextBytes(PACKAGE_FILE);
        gateway = new UpdateGateway("YOUR_APP_KEY", "YOUR_APP_SECRET", PACKAGE, "5.2.0.4000", PACKAGE_FILE);
    }

    @AfterClass
    public static void stopGateway() {
        gateway.close();
    }

    @Before
    public void init() {
        // commit() writes synchronously, so the URL is in place before the agent reads its
        // preferences.
        app.getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit().putString("base_url", gateway.url()).commit();
        agent.initWithAppKey(app, false, false, "infocus");
        // Reloads the gateway settings from this app's preferences.
        agent.setDebugMode(false);
        // Cleared so the download test sees only the range requests it caused itself.
        gateway.rangeStarts().clear();
    }

    /** Waits for the latch while running the main looper, where results arrive. */
    private static void await(CountDownLatch latch) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // Checks the latch every 10 ms and runs pending main looper tasks between checks; without
        // idling, callbacks posted there would never run and the wait would time out after 20 s.
        while (!latch.await(10, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private void check(String currentVersion) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The lambda's parameters shadow the fields of the same name, hence the this. prefix.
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
                // Failure also releases the latch; latest[0] then stays null and the next line
                // throws.
                played.countDown();
            }
        });
        await(played);
        assertEquals("5.2.0.4000", latest[0].getAppVersion());

        check("5.1.0.3541");
        // An older version gives code 1 with an update whose policy id is "android_rom-" plus the
        // gateway's version.
        assertEquals(1, code);
        assertTrue(info.isHasUpdate());
        assertEquals("android_rom-5.2.0.4000", info.getPolicyId());

        check("5.2.0.4000");
        // The gateway's own version gives code 0.
        assertEquals(0, code);
    }

    @Test
    public void wrongSignatureIsRefused() throws Exception {
        app.getSharedPreferences("myou_update_sdk", Context.MODE_PRIVATE).edit().putString("secret", "not-the-secret").commit();
        // Reloads the preferences so the wrong secret is used for signing; the gateway then
        // answers code 2.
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
                // compareAndSet lets only the first progress callback ask for a pause; later ones
                // are ignored.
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
        // The pause took effect partway: some bytes are on disk, but fewer than the 307200 of the
        // full package.
        assertTrue(atPause > 0 && atPause < PACKAGE_FILE.length);
        agent.resumeDownload(update, path);
        assertTrue(completed.await(20, TimeUnit.SECONDS));

        assertTrue(agent.isDownloaded(update, path));
        // Two requests reached the gateway, the first from byte 0 and the second from the exact
        // size on disk at the pause, so nothing was fetched twice.
        assertEquals(Arrays.asList(0L, atPause), gateway.rangeStarts());
        // Resuming appended to the partial file, and the result matches the package exactly.
        assertArrayEquals(PACKAGE_FILE, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void appAndResourceChecksDeleteAndRemoteStatistics() throws Exception {
        UpdateRepository repository = UpdateRepository.getInstance();
        // The repository calls return observables; blockingFirst waits for the first value. App
        // updates carry the "android_app-" prefix and resource updates "in_app_update-".
        AppUpdateInfo update = repository.getAppUpdate("infocus", "5.1.0.3541", "device-1", null).blockingFirst();
        assertEquals("android_app-5.2.0.4000", update.getPolicyId());
        ResourceUpdateInfo resource = repository.getResourceUpdate("infocus", "5.1.0.3541", "device-1", PACKAGE).blockingFirst();
        assertEquals("in_app_update-5.2.0.4000", resource.getPolicyId());
        assertEquals(PACKAGE, resource.getResourceTag());

        File file = new File(app.getFilesDir(), "deleted.apk");
        CountDownLatch cancelled = new CountDownLatch(1);
        AtomicBoolean deleteAsked = new AtomicBoolean();
        agent.downloadUpdate(update, file.getPath(), new DownloadListener() {
            @Override
            public void onStart(long currentSize) {
            }

            @Override
            public void onProgress(long offset, long totalLength) {
                if (deleteAsked.compareAndSet(false, true)) {
                    // Deleting while the download runs must cancel it and remove both the file and
                    // any recorded size.
                    agent.deleteDownloaded(update, file.getPath());
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onCancel() {
                cancelled.countDown();
            }

            @Override
            public void onComplete(String path) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
            }
        });
        assertTrue(cancelled.await(20, TimeUnit.SECONDS));
        assertFalse(file.exists());
        assertFalse(agent.isDownloaded(update, file.getPath()));
        assertEquals(0, agent.getDownloadedSize(update, file.getPath()));

        // A caller that ships local_mode false, as a new process would have it: an unsigned HTTP
        // client and a repository bound to the caller's own URL.
        Class<?> holder = Class.forName(RetrofitManager.class.getName() + "$SingletonHolder");
        Object signedClient = ReflectionHelpers.getStaticField(holder, "INSTANCE");
        // localMode is set to false before the new RetrofitManager is built, so the replacement
        // client is built in that mode.
        ReflectionHelpers.setField(AppConfig.getInstance(), "localMode", false);
        ReflectionHelpers.setStaticField(holder, "INSTANCE", ReflectionHelpers.callConstructor(RetrofitManager.class));
        // The cached repository is dropped so the next getInstance does not return one built on
        // the previous client.
        ReflectionHelpers.setStaticField(UpdateRepository.class, "sInstance", null);
        AppConfig.getInstance().setCustomUrl(gateway.url() + "/");
        try {
            assertTrue(agent.updateDeviceInfo("YOUR_APP_KEY", "device-1", "SN-1").blockingFirst());
            assertTrue(agent.setStringFlag("YOUR_APP_KEY", false).blockingFirst());
            assertTrue(UpdateRepository.getInstance().reportDownload("YOUR_APP_KEY", true).blockingFirst());
            assertTrue(agent.setStringNumber("YOUR_APP_KEY", 1.5).blockingFirst());
            assertTrue(agent.setStringOption("YOUR_APP_KEY", true).blockingFirst());
            // An unknown key yields false and adds no line: six calls but five recorded
            // statistics.
            assertFalse(agent.setStringFlag("unknown-key", false).blockingFirst());
            // One line per accepted call, in call order, as "<endpoint> <query>".
            assertEquals(Arrays.asList(
                    "account appKey=YOUR_APP_KEY&customerName=device-1&productType=SN-1",
                    "check appKey=YOUR_APP_KEY&auto=false",
                    "download appKey=YOUR_APP_KEY&auto=true",
                    "traffic appKey=YOUR_APP_KEY&traffic=1.5",
                    "upgrade appKey=YOUR_APP_KEY&auto=true"), gateway.statistics());
        } finally {
            // Undoes the swap: clears the custom URL, drops the repository built on the unsigned
            // client, puts the saved client back and reinitialises the agent for later tests.
            AppConfig.getInstance().setCustomUrl(null);
            ReflectionHelpers.setStaticField(UpdateRepository.class, "sInstance", null);
            ReflectionHelpers.setStaticField(holder, "INSTANCE", signedClient);
            agent.initWithAppKey(app, false, false, "infocus");
        }
    }
}
