/*
 * Robolectric tests for files the Receiver offers to the phone. An offer shows a panel on the main
 * screen with a primary and a secondary button, and the phone answers with kind-11, priority-5
 * messages whose body carries a state. Accepting is expected to send state 1 and then 2 on
 * success, or 3 when the file is not saved. A refusal sends 0. Saved files are read back through
 * PhoneStorage rows in the Downloads table and compared by digest with what the Receiver sent.
 */
package com.renvivex.swstclient.module.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import hosts.Receiver;
import start.AppStart;
import start.PhoneStorage;

@RunWith(RobolectricTestRunner.class)
public class FileReceiveTest {
    /**
     * Gives each test its own storage root, so files saved by one test never show up in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        AppStart.close(controller);
    }

    private static boolean answered(Receiver receiver, int state) {
        // Matches the text "state": followed at once by the number, with no space, in the body of
        // a priority-5 answer.
        return receiver.received().stream().anyMatch(m -> m.getKind() == 11 && m.getPriority() == 5
                && m.getMessage().contains("\"state\":" + state));
    }

    @Test
    public void anOfferedFileIsRefusedOrAcceptedAndSavedToTheMediaStore() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity main = controller.get();

            receiver.offerFile("draft.pdf", PhoneStorage.bytes(10, 1), 102);
            // The secondary button showing means the offer panel is up.
            assertTrue(AppStart.await(() -> main.findViewById(R.id.secondaryButton) != null && main.findViewById(R.id.secondaryButton).isShown()));
            // the request's line is readable on the panel
            TextView line = main.findViewById(R.id.titleText);
            View panel = line;
            // Climbs from the title line to the nearest ancestor whose background is a plain
            // colour, and takes that as the panel.
            while (!(panel.getBackground() instanceof ColorDrawable)) {
                panel = (View) panel.getParent();
            }
            // The title's text colour must differ from the panel's background colour.
            assertNotEquals(((ColorDrawable) panel.getBackground()).getColor(), line.getCurrentTextColor());
            // left unanswered, the panel's ten-minute countdown presses Later, which refuses it
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
            // Only the refusal, state 0, is expected once the timer has run out.
            assertTrue(AppStart.await(() -> answered(receiver, 0)));

            // a later offer, past the panel's guard against repeats
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            byte[] data = PhoneStorage.bytes(300_000, 6);
            receiver.offerFile("report.pdf", data, 102);
            // The primary button accepts the offer, and acceptance must be followed by state 1 and
            // then 2.
            assertTrue(AppStart.await(() -> main.findViewById(R.id.primaryButton) != null && main.findViewById(R.id.primaryButton).isShown()));
            main.findViewById(R.id.primaryButton).performClick();
            assertTrue(AppStart.await(() -> answered(receiver, 1) && answered(receiver, 2)));

            List<ContentValues> saved = PhoneStorage.rows(MediaStore.Downloads.EXTERNAL_CONTENT_URI);
            // Exactly one row is expected: the refused offer must not have left a file in
            // Downloads.
            assertEquals(1, saved.size());
            assertEquals("report.pdf", saved.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The DATA column gives the saved file's path, so its bytes are read from disk and
            // compared by digest with the bytes offered.
            byte[] bytes = Files.readAllBytes(new java.io.File(saved.get(0).getAsString(MediaStore.MediaColumns.DATA)).toPath());
            assertEquals(PhoneStorage.digest(data), PhoneStorage.digest(bytes));
            assertTrue(receiver.files().contains(PhoneStorage.digest(bytes)));
            // The success toast is awaited rather than checked once, since it may show after the
            // answers are sent.
            assertTrue(AppStart.await(() -> main.getString(R.string.save_file_succeeded).equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void aFileClosedBeforeItsDeclaredSizeIsReportedAsNotSaved() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity main = controller.get();

            // the receiver declares 300000 bytes and closes the connection after 100000
            receiver.offerFile("report.pdf", PhoneStorage.bytes(100_000, 6), 300_000, 102);
            assertTrue(AppStart.await(() -> main.findViewById(R.id.primaryButton) != null && main.findViewById(R.id.primaryButton).isShown()));
            main.findViewById(R.id.primaryButton).performClick();
            // A short transfer must still send the accept (1), then 3 instead of 2, and a
            // save_file_failed toast.
            assertTrue(AppStart.await(() -> answered(receiver, 1) && answered(receiver, 3)));
            assertFalse(answered(receiver, 2));
            assertTrue(AppStart.await(() -> main.getString(R.string.save_file_failed).equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void aFileThatCannotBeWrittenIsReportedAsNotSaved() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        // the folder of the first saved file is taken by a file
        assertTrue(new File(folder.getRoot(), "1").createNewFile());
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            MainActivity main = controller.get();

            receiver.offerFile("report.pdf", PhoneStorage.bytes(1000, 6), 102);
            // Accepting starts the save into the blocked folder.
            assertTrue(AppStart.await(() -> main.findViewById(R.id.primaryButton) != null && main.findViewById(R.id.primaryButton).isShown()));
            main.findViewById(R.id.primaryButton).performClick();
            // The write is expected to fail with state 3, and state 2 must never be sent.
            assertTrue(AppStart.await(() -> answered(receiver, 3)));
            assertFalse(answered(receiver, 2));
        }
    }
}
