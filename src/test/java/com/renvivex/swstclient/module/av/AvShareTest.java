/*
 * Shares a phone video with a test receiver end to end. The test installs fake phone storage
 * holding one video three media ranges long, connects, opens AVListActivity from its tile and
 * starts AVActivity from the chosen item. It then checks the HTTP serving of the file to the
 * receiver and the messages that light and later clear the tile's mark. It also checks the control
 * messages sent by the player's buttons and seek bar, and how the receiver's play-time, media and
 * close reports reach the player.
 */
package com.renvivex.swstclient.module.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.av.activity.AVActivity;
import com.renvivex.swstclient.module.av.activity.AVListActivity;
import com.talretec.libshareprotocol.proto.ShareProto.ShareMessage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Arrays;

import hosts.Receiver;
import start.AppStart;
import start.PhoneStorage;

@RunWith(RobolectricTestRunner.class)
public class AvShareTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private ActivityController<AVListActivity> list;
    private ActivityController<AVActivity> player;

    @After
    public void tearDown() {
        // Player and list are torn down before the main activity, and only if the test got as far
        // as creating them.
        if (player != null) {
            player.pause().stop().destroy();
        }
        if (list != null) {
            list.pause().stop().destroy();
        }
        AppStart.close(controller);
    }

    /**
     * Counts the receiver's recorded messages with this kind and priority, with the priority
     * standing as the message id.
     */
    private static long sent(Receiver receiver, int kind, int id) {
        return receiver.received().stream().filter(m -> m.getKind() == kind && m.getPriority() == id).count();
    }

    @Test
    public void aChosenVideoPlaysOnTheReceiverWithItsControlsReportsAndTileMark() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        // The video is three media ranges long, so the receiver's first Range read covers only its
        // first third.
        byte[] video = PhoneStorage.bytes(3 * Receiver.MEDIA_RANGE, 8);
        PhoneStorage.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "clip.mp4", "video/mp4", video,
                MediaStore.Video.VideoColumns.DURATION, 120_000, MediaStore.Video.VideoColumns.WIDTH, 1280,
                MediaStore.Video.VideoColumns.HEIGHT, 720);
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.setVersion(10);
            controller = AppStart.connect();
            // Read permission is granted before the list screen opens and loads the stored video.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent intent = AppStart.openTile(controller.get(), AVListActivity.class);
            list = Robolectric.buildActivity(AVListActivity.class, intent).setup();
            assertTrue(AppStart.await(() -> list.get().findViewById(R.id.item_layout) != null));

            list.get().findViewById(R.id.item_layout).performClick();
            player = Robolectric.buildActivity(AVActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
            // the receiver reads the start of the video by a Range request, then plays it
            assertTrue(AppStart.await(() -> receiver.files().contains(PhoneStorage.digest(Arrays.copyOf(video, Receiver.MEDIA_RANGE)))));
            // a player reading the file's end asks by a suffix range for its last 100 bytes
            JsonObject play = JsonParser.parseString(receiver.received().stream()
                    .filter(m -> m.getKind() == 8 && m.getPriority() == 1).findFirst().get().getMessage()).getAsJsonObject();
            HttpURLConnection tail = (HttpURLConnection) new URI("http", null, "127.0.0.1", play.get("port").getAsInt(),
                    "/" + play.get("uri").getAsString(), null, null).toURL().openConnection();
            tail.setConnectTimeout(5000);
            tail.setReadTimeout(5000);
            tail.setRequestProperty("Range", "bytes=-100");
            // The phone answers 206 with a Content-Range for the last 100 bytes; for a 3000-byte
            // file the header would read bytes 2900-2999/3000.
            assertEquals(206, tail.getResponseCode());
            assertEquals("bytes " + (video.length - 100) + "-" + (video.length - 1) + "/" + video.length,
                    tail.getHeaderField("Content-Range"));
            ByteArrayOutputStream end = new ByteArrayOutputStream();
            try (InputStream in = tail.getInputStream()) {
                // The body is read byte by byte to the end of the stream, so its content is
                // compared in full and not only its length.
                for (int b; (b = in.read()) != -1; ) {
                    end.write(b);
                }
            }
            assertArrayEquals(Arrays.copyOfRange(video, video.length - 100, video.length), end.toByteArray());
            // Exactly one kind 8, id 7 message has gone out, and the tile on the main screen shows
            // its function indicator.
            assertTrue(AppStart.await(() -> sent(receiver, 8, 7) == 1));
            View mark = controller.get().findViewById(R.id.av_list_entrance).findViewById(R.id.item_function_indicator);
            assertTrue(AppStart.await(mark::isShown));

            AVActivity screen = player.get();
            screen.findViewById(R.id.av_play_button).performClick();
            screen.findViewById(R.id.av_volume_up).performClick();
            SeekBar seekBar = screen.findViewById(R.id.av_seek_bar);
            // 60_000 of a 120_000 ms video is half way, so the seek message sent when the bar is
            // released carries 0.5.
            seekBar.setProgress(60_000);
            shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
            // Play, volume up and seek each yield exactly one message, with ids 6, 4 and 3.
            assertTrue(AppStart.await(() -> sent(receiver, 8, 6) == 1 && sent(receiver, 8, 4) == 1 && sent(receiver, 8, 3) == 1));
            ShareMessage seek = receiver.received().stream().filter(m -> m.getKind() == 8 && m.getPriority() == 3).findFirst().get();
            assertTrue(seek.getMessage().contains("0.5"));

            receiver.reportPlayTime(90_000);
            // The receiver's play time of 90_000 ms moves the seek bar to the same progress.
            assertTrue(AppStart.await(() -> seekBar.getProgress() == 90_000));
            screen.findViewById(R.id.av_play_button).performClick();
            // After a second press of the play button, this media report from the receiver pushes
            // the bar to its maximum and the status to the paused text.
            receiver.reportMedia(0x6D);
            TextView status = screen.findViewById(R.id.av_status);
            assertTrue(AppStart.await(() -> seekBar.getProgress() == seekBar.getMax()
                    && status.getText().toString().equals(screen.getString(R.string.av_status_paused))));

            receiver.closeMedia(1);
            // Closing from the receiver finishes the player and hides the tile's mark, and a
            // second id 7 message goes out along the way.
            assertTrue(AppStart.await(() -> screen.isFinishing() && !mark.isShown()));
            assertEquals(2, sent(receiver, 8, 7));
        }
    }
}
