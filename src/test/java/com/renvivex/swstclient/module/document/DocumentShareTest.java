/*
 * Robolectric tests for sharing a picked document with a Receiver. The pick helper connects and
 * grants READ_EXTERNAL_STORAGE. It then opens the document screen from its tile, which is expected
 * to start the system picker in setup. The chosen Uri is handed back as a RESULT_OK result.
 * PhoneStorage, installed on a temporary folder, makes the Uri that the tests hand back. The tests
 * then check the kind-11 messages and the files the Receiver got.
 */
package com.renvivex.swstclient.module.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.document.activity.DocumentListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import hosts.Receiver;
import start.AppStart;
import start.PhoneStorage;

@RunWith(RobolectricTestRunner.class)
public class DocumentShareTest {
    /**
     * Holds a fresh folder for each test, which PhoneStorage.install uses as the phone's storage.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;
    private ActivityController<DocumentListActivity> documents;

    @After
    public void tearDown() {
        if (documents != null) {
            documents.pause().stop().destroy();
        }
        AppStart.close(controller);
    }

    /** Opens the document screen from its tile; the system picker opens, and the user picks the document. */
    private void pick(Receiver receiver, Uri picked) throws Exception {
        controller = AppStart.connect();
        // The permission is granted before the tile is opened, so the screen goes straight to the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = AppStart.openTile(controller.get(), DocumentListActivity.class);
        documents = Robolectric.buildActivity(DocumentListActivity.class, intent).setup();
        Intent picker = shadowOf(documents.get()).getNextStartedActivity();
        // The first activity the document screen starts must be the system document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        // Feeds the picked Uri back to the screen as if the user had chosen it in the picker.
        shadowOf(documents.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
    }

    @Test
    public void aPickedDocumentIsCopiedServedAndTakenByTheReceiver() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        // The test shares 100000 bytes, and its digest is checked later against what the Receiver
        // fetched.
        byte[] document = PhoneStorage.bytes(100_000, 5);
        Uri picked = PhoneStorage.add(MediaStore.Files.getContentUri("external"), "report.pdf", "application/pdf", document);
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            pick(receiver, picked);

            // fetched through the receiver's relay, which the phone asked for first
            assertTrue(AppStart.await(() -> receiver.files().contains(PhoneStorage.digest(document))));
            assertTrue(receiver.received().stream().anyMatch(m -> m.getKind() == 11 && m.getPriority() == 4));
            // The document screen finishes itself once the share is under way.
            assertTrue(AppStart.await(documents.get()::isFinishing));
            String request = receiver.received().stream().filter(m -> m.getKind() == 11 && m.getPriority() == 1)
                    .findFirst().get().getMessage();
            // The request must name the document by the second space-separated part of its digest,
            // and the full request is printed if the check fails.
            assertTrue(request, request.contains(PhoneStorage.digest(document).split(" ")[1]));
        }
    }

    @Test
    public void aDocumentTheModeratorRefusesIsReportedAndNotFetched() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        Uri picked = PhoneStorage.add(MediaStore.Files.getContentUri("external"), "notes.txt", "text/plain", PhoneStorage.bytes(2_000, 7));
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            receiver.setControlMode(1);
            pick(receiver, picked);
            // The test waits until the share request reaches the Receiver, so refuse answers that
            // request.
            assertTrue(AppStart.await(() -> receiver.received().stream().anyMatch(m -> m.getKind() == 11 && m.getPriority() == 1)));

            receiver.refuse();
            assertTrue(AppStart.await(() -> {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The refusal must show as a dialog that is open and holds master_request_refuse.
                return dialog != null && dialog.isShowing() && AppStart.describe(dialog.getWindow().getDecorView())
                        .contains(dialog.getContext().getString(R.string.master_request_refuse));
            }));
            // After a refusal, no file may reach the Receiver.
            assertTrue(receiver.files().isEmpty());
        }
    }
}
