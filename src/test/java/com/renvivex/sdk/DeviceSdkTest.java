/*
 * Drives the device SDK against the McuService bound before each test. Each test calls one facade
 * and checks either the answer the facade returns or what the service recorded, through
 * received(), noTouchAreas() and value(). Before each test, bindSdk prepares the host, binds the
 * service and connects the CommandDispatcher singleton. After each test, unbindSdk disconnects it.
 * The facades and the event bus are shared singletons, so subscribers registered in a test are
 * unregistered before it ends. Answers that arrive through callbacks are collected in atomics and
 * polled with AppStart.await.
 */
package com.renvivex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renvivex.sdk.event.OSEvent;
import com.renvivex.sdk.eventbus.OnEventOfOS;
import com.renvivex.sdk.interfaces.AudioApi;
import com.renvivex.sdk.interfaces.ISDKVideoRecorderHelper.SDKVideoRecorderNetworkInfo;
import com.renvivex.sdk.interfaces.PictureManager;
import com.renvivex.sdk.interfaces.SourceManager.InputSource;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.model.SDKPCStatus;
import com.renvivex.sdk.util.ResponseUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import hosts.McuService;
import start.AppStart;

/**
 * The device SDK as a display app uses it: bound to the stand-in MCU service, each facade group sends
 * its commands and reads the answers. Method names that disagree with the command they send are
 * called for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSdkTest {
    /**
     * The service bound in bindSdk. Tests seed values into it with put before the SDK asks for
     * them, and read back the commands and areas it received.
     */
    private McuService mcu;

    /** A command the SDK does not define. */
    static class CmdSelfDestruct implements SDKParsable {
        /**
         * Gives the command a field to carry. The tests look only at the response status, never at
         * this value.
         */
        public int seconds = 10;
    }

    /**
     * Subscriber for the event bus tests. Every SourceChanged event updates last, but only HDMI2
     * increments changes, so an HDMI1 post can serve as an ordering marker without touching the
     * count.
     */
    public static class SourceWatcher {
        /**
         * Atomic and volatile so that values written on whichever thread delivers the event are
         * visible to the test thread polling them.
         */
        final AtomicInteger changes = new AtomicInteger();
        volatile InputSource last;

        @OnEventOfOS
        public void onSourceChanged(OSEvent.SourceChanged event) {
            last = event.sourceItem;
            if (event.sourceItem == InputSource.HDMI2) {
                changes.incrementAndGet();
            }
        }
    }

    @Before
    public void bindSdk() throws Exception {
        // Order matters: the host is prepared first, then the service is bound, and only then does
        // the dispatcher connect, so it connects to the service just bound.
        AppStart.prepareHost();
        mcu = new McuService().bind();
        connect();
    }

    /**
     * Static so the reconnect test can call it again after a disconnect. The condition needs the
     * counter to read exactly one, so a connect that reports twice before the poll fails the wait.
     */
    private static void connect() throws InterruptedException {
        AtomicInteger connected = new AtomicInteger();
        CommandDispatcher.getInstance().connect(RuntimeEnvironment.getApplication(), connected::incrementAndGet);
        assertTrue(AppStart.await(() -> connected.get() == 1));
    }

    @After
    public void unbindSdk() {
        // Runs after every test so the next bindSdk starts from a disconnected dispatcher.
        CommandDispatcher.getInstance().disconnect();
    }

    @Test
    public void sourceSwitchIsAnsweredAndReadBack() throws Exception {
        AtomicReference<InputSource> selected = new AtomicReference<>();
        // The switch callback reports the chosen source. Reading back the last source only after
        // the callback brings HDMI2 checks the answer the service kept.
        assertTrue(SourceManager.INSTANCE.requestSourceSwitch(InputSource.HDMI2, selected::set));
        assertTrue(AppStart.await(() -> selected.get() == InputSource.HDMI2));
        // getLastSource asks for the current source
        assertEquals(InputSource.HDMI2, SourceManager.INSTANCE.getLastSource());
    }

    @Test
    public void audioSettingsAreKeptAndAVolumeChangeIsHeard() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        AudioControl.INSTANCE.setVolumeListener(new AudioApi.VolumeChangeListener() {
            @Override
            public void onVolumeChanged() {
                heard.incrementAndGet();
            }
        });
        // Volume, sound mode and mute are each set and then read back. The listener count is
        // checked last, after all three changes.
        assertTrue(AudioControl.INSTANCE.setVolume(30));
        assertTrue(AudioControl.INSTANCE.setSoundMode(AudioApi.SoundMode.AMP_PEQ_MOVIE));
        assertTrue(AudioControl.INSTANCE.setMute(true));
        assertEquals(30, AudioControl.INSTANCE.getVolume());
        assertEquals(AudioApi.SoundMode.AMP_PEQ_MOVIE, AudioControl.INSTANCE.getSoundMode());
        assertTrue(AudioControl.INSTANCE.isMute());
        // await polls until the volume listener's count equals one.
        assertTrue(AppStart.await(() -> heard.get() == 1));
        AudioControl.INSTANCE.removeVolumeListener(null);
    }

    @Test
    public void pictureSettingsAreKept() {
        // these two send the brightness property's set and get
        assertTrue(PictureManagerImpl.INSTANCE.isPictureOptionAvailable(60));
        assertEquals(60, PictureManagerImpl.INSTANCE.getTintLevel());
        // and this one sets the picture mode
        assertTrue(PictureManagerImpl.INSTANCE.isPictureModeCompatible(PictureManager.PictureMode.PICTURE_VIVID));
        assertEquals(PictureManager.PictureMode.PICTURE_VIVID, PictureManagerImpl.INSTANCE.getPictureMode());
    }

    @Test
    public void noTouchAreasAndLocksReachTheService() {
        // Key 3 registers a 200 by 100 rectangle. The service stores it under that key, and its
        // right edge reads back as 200.
        TouchController.touchInstance.setTouchArea(3, new Rect(0, 0, 200, 100));
        assertEquals(200, mcu.noTouchAreas().get(3).getIntValue("right"));
        // setTouchMode removes the area that key added, once
        TouchController.touchInstance.setTouchMode(3);
        assertTrue(mcu.noTouchAreas().isEmpty());
        // The received count is taken before the second setTouchMode. An unchanged count
        // afterwards shows the repeat call sends nothing once the area is gone.
        int sent = mcu.received().size();
        TouchController.touchInstance.setTouchMode(3);
        assertEquals(sent, mcu.received().size());

        // The lock state is read back as child lock on and device lock off.
        LockController.INSTANCE.setChildLock(true, false);
        assertTrue(LockController.INSTANCE.isChildLocked());
        assertFalse(LockController.INSTANCE.isDeviceLocked());
    }

    @Test
    public void pcModuleStartsAndReportsItsSerial() throws Exception {
        // Status is read after each call, expecting ON after start and OFF after stop.
        PcController.INSTANCE.startPc();
        assertEquals(SDKPCStatus.ON, PcController.INSTANCE.getPcStatus());
        PcController.INSTANCE.stopPc();
        assertEquals(SDKPCStatus.OFF, PcController.INSTANCE.getPcStatus());

        // The serial is seeded before the asynchronous request, and its callback delivers the
        // value the service holds.
        mcu.put("PcModuleSN", "OPS-7731");
        AtomicReference<String> serial = new AtomicReference<>();
        PcRemoteController.pcRemoteInstance.getPcSerialNumber(serial::set);
        assertTrue(AppStart.await(() -> "OPS-7731".equals(serial.get())));
    }

    @Test
    public void systemInfoComesFromTheBoard() {
        // Each value is put into the service before the getter that asks for it runs. RunningTime
        // is seeded but not read here.
        mcu.put("ProductModel", "RX-86");
        mcu.put("MainCodeVersion", "V2.4.1");
        mcu.put("AndroidVersion", "11");
        mcu.put("RunningTime", "3600");
        // getKernelBuild asks for the product model
        assertEquals("RX-86", SystemInfoController.INSTANCE.getKernelBuild());
        assertEquals("V2.4.1", SystemInfoController.INSTANCE.getMainCodeVersion());
        assertEquals("11", SystemInfoController.INSTANCE.getAndroidVersion());
    }

    @Test
    public void macIsSetAndTimersSync() {
        // The MAC address must round-trip unchanged through set and get.
        assertTrue(NetworkController.INSTANCE.setMac("02:00:00:12:34:56"));
        assertEquals("02:00:00:12:34:56", NetworkController.INSTANCE.getMac());

        // The alarm state 7 passed to onStateChanged appears unchanged as the service's
        // StartUpAlarm value. onEnabled must send the RTC sync command.
        TimerController.INSTANCE.onStateChanged(7);
        assertEquals(7, mcu.value("StartUpAlarm"));
        TimerController.INSTANCE.onEnabled();
        assertTrue(mcu.received().contains("CmdSyncRtcTimeToSystem"));
    }

    @Test
    public void tvChannelIsSetAndAScanCompletes() throws Exception {
        // setModeIndex sets the ATV channel, getModeIndex reads the current channel
        TvController.tvInstance.setModeIndex(12);
        assertEquals(12, TvController.tvInstance.getModeIndex());
        AtomicInteger completed = new AtomicInteger();
        // The callback fires once the auto scan completes. The service must by then have received
        // the command that starts it.
        TvController.tvInstance.waitForMode(completed::incrementAndGet);
        assertTrue(AppStart.await(() -> completed.get() == 1));
        assertTrue(mcu.received().contains("CmdStartAtvAutoScan"));
    }

    @Test
    public void serviceScreenshotIsSavedAndRecorderAddressKept() throws Exception {
        AtomicReference<String> saved = new AtomicReference<>();
        // Success flag and path are joined into one string so a single await checks both.
        new ScreenShotHelper(RuntimeEnvironment.getApplication()).saveWithFormat(Bitmap.CompressFormat.PNG, true,
                "/sdcard/shot.png", (success, path) -> saved.set(success + " " + path));
        assertTrue(AppStart.await(() -> "true /sdcard/shot.png".equals(saved.get())));

        // Only the IP of the four addresses is read back.
        VideoRecorderHelper.INSTANCE.setRecorderIp(new SDKVideoRecorderNetworkInfo("10.0.0.9", "255.255.255.0", "10.0.0.1", "10.0.0.1"));
        assertEquals("10.0.0.9", VideoRecorderHelper.INSTANCE.getRecorderIp().ip);
    }

    @Test
    public void configurationIsKept() {
        // Part number and alias are set first, then both are read back unchanged.
        ConfigureHelper.INSTANCE.setMachinePN("PN-4410");
        ConfigureHelper.INSTANCE.setDeviceAliasName("Room 3");
        assertEquals("PN-4410", ConfigureHelper.INSTANCE.getMachinePN());
        assertEquals("Room 3", ConfigureHelper.INSTANCE.getDeviceAliasName());
    }

    @Test
    public void postedEventReachesEachSubscriberOnceAndOutlivesAnotherUnregistering() throws Exception {
        // Both watchers receive the first post. After first unregisters, a second post must reach
        // only second, leaving first at one.
        SourceWatcher first = new SourceWatcher();
        SourceWatcher second = new SourceWatcher();
        OsEventBus.getInstance().register(first);
        OsEventBus.getInstance().register(second);
        OsEventBus.getInstance().post(new OSEvent.SourceChanged(InputSource.HDMI2));
        assertTrue(AppStart.await(() -> first.changes.get() == 1 && second.changes.get() == 1));
        // a doubled delivery of the first post would show in first's count below
        OsEventBus.getInstance().unregister(first);
        OsEventBus.getInstance().post(new OSEvent.SourceChanged(InputSource.HDMI2));
        assertTrue(AppStart.await(() -> second.changes.get() == 2));
        assertEquals(1, first.changes.get());
        // Unregistered at the end because the bus singleton outlives this test.
        OsEventBus.getInstance().unregister(second);
    }

    @Test
    public void anOsEventAfterAReconnectReachesItsSubscriberOnce() throws Exception {
        SourceWatcher watcher = new SourceWatcher();
        // Registered before the disconnect and reconnect. The HDMI2 post after reconnecting must
        // be counted exactly once.
        OsEventBus.getInstance().register(watcher);
        CommandDispatcher.getInstance().disconnect();
        connect();
        OsEventBus.getInstance().post(new OSEvent.SourceChanged(InputSource.HDMI2));
        OsEventBus.getInstance().post(new OSEvent.SourceChanged(InputSource.HDMI1));
        // events arrive in order: once the second is in, so is every delivery of the first
        assertTrue(AppStart.await(() -> watcher.last == InputSource.HDMI1));
        assertEquals(1, watcher.changes.get());
        OsEventBus.getInstance().unregister(watcher);
    }

    @Test
    public void commandUnknownToTheServiceFails() throws Exception {
        // The service has no handler for this command, so the synchronous send comes back
        // HANDLER_NOT_FOUND. ResponseUtil reads that response as false and as a null string.
        SDKResponse response = CommandSender.instance.sendSync(new CmdSelfDestruct());
        assertEquals(SDKResponse.Status.HANDLER_NOT_FOUND, response.getStatus());
        assertFalse(ResponseUtil.getBoolean(response));
        assertNull(ResponseUtil.getString(response));

        AtomicReference<SDKResponse> answer = new AtomicReference<>();
        // The asynchronous path must report the same status through its callback. The cast gives
        // the method reference its target type.
        CommandSender.instance.sendAsync(new CmdSelfDestruct(), (ResponseCallback) answer::set);
        assertTrue(AppStart.await(() -> answer.get() != null));
        assertEquals(SDKResponse.Status.HANDLER_NOT_FOUND, answer.get().getStatus());
    }
}
