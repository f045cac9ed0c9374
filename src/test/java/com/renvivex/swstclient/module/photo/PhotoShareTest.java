/*
 * Drives the photo-sharing screens end to end under Robolectric against a local Receiver. Each
 * test prepares the host, installs phone storage in a temporary folder, adds PNG rows under the
 * Camera bucket, and opens a Receiver on AppStart.RECEIVER_PORT in try-with-resources. Most tests
 * then open PhotoListActivity from its tile through openPhotoList. Checks read the messages the
 * receiver got, matched by kind and priority in sent, and the digests of files it holds, each
 * polled through AppStart.await. tearDown closes the viewer, then the list, then the main screen.
 */
package com.renvivex.swstclient.module.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.renvivex.easiair.protocol.BaseResponse;
import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.activity.MainActivity;
import com.renvivex.swstclient.module.base.api.http.HttpClient;
import com.renvivex.swstclient.module.base.component.ActionBus;
import com.renvivex.swstclient.module.base.component.action.MultiplePhotoLogic;
import com.renvivex.swstclient.module.photo.activity.PhotoActivity;
import com.renvivex.swstclient.module.photo.activity.PhotoListActivity;
import com.renvivex.swstclient.module.photo.fragment.PhotoListFragment;
import com.renvivex.swstclient.module.photo.model.Photo;
import com.renvivex.swstclient.module.photo.view.PhotoView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.services.ServiceLocator;
import io.reactivex.disposables.Disposable;

import hosts.Receiver;
import start.AppStart;
import start.PhoneStorage;

@RunWith(RobolectricTestRunner.class)
public class PhotoShareTest {
    /**
     * A fresh folder per test holds the phone's storage, and JUnit deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept as fields so tearDown can close whatever a test left open; the list and viewer stay
     * null in tests that never open them.
     */
    private ActivityController<MainActivity> controller;
    private ActivityController<PhotoListActivity> list;
    private ActivityController<PhotoActivity> photo;

    @After
    public void tearDown() {
        // The viewer is closed before the list it was started from.
        if (photo != null) {
            photo.pause().stop().destroy();
        }
        if (list != null) {
            list.pause().stop().destroy();
        }
        AppStart.close(controller);
    }

    /**
     * Connects the main screen, grants storage read access, opens the list through the main
     * screen's tile, and returns the grid once its adapter reports two photos.
     */
    private GridView openPhotoList(Receiver receiver) throws Exception {
        controller = AppStart.connect();
        // Granted before the list activity is built, so the permission is already held when its
        // setup runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = AppStart.openTile(controller.get(), PhotoListActivity.class);
        list = Robolectric.buildActivity(PhotoListActivity.class, intent).setup();
        GridView grid = list.get().findViewById(R.id.grid_view);
        // Every test that calls this adds exactly two photos first, so a count of 2 means loading
        // has finished.
        assertTrue(AppStart.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        return grid;
    }

    /**
     * True if any received message has the given kind and a priority equal to id; order and
     * repeats do not matter.
     */
    private static boolean sent(Receiver receiver, int kind, int id) {
        for (ShareMessage message : receiver.received()) {
            if (message.getKind() == kind && message.getPriority() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds one pointer per x value, with ids 0, 1 and so on, all at y 400, so the x values alone
     * describe a gesture.
     */
    private static MotionEvent touch(long down, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 400;
        }
        // Event time is now, while the shared down time ties a sequence into one gesture; meta and
        // button state are 0, x and y precision 1, and device, edge flags, source and flags 0.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void aTappedPhotoIsFetchedByTheReceiverAndFollowsSwipeZoomRotationAndExit() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        // each test names its photos apart: the phone reuses its copy of a photo by name
        byte[] first = PhoneStorage.png(64, 48, 1);
        byte[] second = PhoneStorage.png(48, 64, 2);
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.png", "image/png", first, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "b.png", "image/png", second, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            GridView grid = openPhotoList(receiver);

            // Taps item 0 with no view; the list answers by starting the viewer, whose intent is
            // read back and used to build it.
            grid.performItemClick(null, 0, 0);
            Intent shown = shadowOf(list.get()).getNextStartedActivity();
            photo = Robolectric.buildActivity(PhotoActivity.class, shown).setup();
            // at the receiver's version the phone asks for its relay first, and the photo comes through it
            assertTrue(AppStart.await(() -> receiver.files().contains(PhoneStorage.digest(first))));
            // Once the first photo's digest has arrived, a kind 9, priority 6 message must already
            // be among those received.
            assertTrue(sent(receiver, 9, 6));
            View progress = photo.get().findViewById(R.id.layout_progress);
            // The progress overlay must hide once the photo is shown; the same view is checked
            // again after the swipe.
            assertTrue(AppStart.await(() -> progress.getVisibility() == View.GONE));

            ViewPager pager = photo.get().findViewById(R.id.viewpager);
            // Selecting page 1 shows the second photo, which must then reach the receiver as well,
            // with progress hidden again.
            pager.setCurrentItem(1);
            assertTrue(AppStart.await(() -> receiver.files().contains(PhoneStorage.digest(second)) && progress.getVisibility() == View.GONE));

            // a pinch on the phone zooms the receiver's photo, and the receiver's zoom and turn show on the phone
            PhotoView view = pager.findViewById(1);
            // The pinch needs a drawable in place before touches are sent.
            assertTrue(AppStart.await(() -> view.getDrawable() != null));
            long down = SystemClock.uptimeMillis();
            // The two fingers start 100 apart at x 200 and 300, then spread to 300 apart (100 and
            // 400) and 500 apart (0 and 500), a spreading pinch; all four events share one down
            // time.
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 200));
            // The second pointer goes down at index 1, which is carried in the action's
            // pointer-index bits.
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 300));
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 100, 400));
            view.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 0, 500));
            assertTrue(AppStart.await(() -> sent(receiver, 9, 4)));
            // Copied, so the later comparison is against the matrix as it was rather than the
            // view's own object, which may change.
            Matrix zoomed = new Matrix(view.getImageMatrix());
            receiver.scalePhoto(0.5, 0.5, 1.0);
            assertTrue(AppStart.await(() -> !zoomed.equals(view.getImageMatrix())));
            // A 90-degree turn gives a nonzero skew term, while scaling and moving alone leave
            // MSKEW_X at 0; the values array is refilled on each poll.
            receiver.rotatePhoto(90);
            float[] values = new float[9];
            assertTrue(AppStart.await(() -> {
                view.getImageMatrix().getValues(values);
                return Math.abs(values[Matrix.MSKEW_X]) > 0;
            }));

            // Back must send kind 9, priority 2 and finish the viewer.
            photo.get().findViewById(R.id.back).performClick();
            assertTrue(AppStart.await(() -> sent(receiver, 9, 2)));
            assertTrue(photo.get().isFinishing());

            // Opened again without its list, as after the process was ended, the viewer shows no photo.
            ActivityController<PhotoActivity> again = Robolectric.buildActivity(PhotoActivity.class, shown).setup();
            assertEquals(0, ((ViewPager) again.get().findViewById(R.id.viewpager)).getAdapter().getCount());
            // Closed here because no field holds it for tearDown.
            again.pause().stop().destroy();
        }
    }

    @Test
    public void theReceiverEndingTheSessionUnderThePhotosBringsTheConnectScreenBack() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "g.png", "image/png", PhoneStorage.png(16, 16, 5), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "h.png", "image/png", PhoneStorage.png(16, 16, 6), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            openPhotoList(receiver);
            // the system stops the main screen under the photos and saves its state
            controller.pause().stop().saveInstanceState(new Bundle());
            // With the main screen stopped, the receiver drops every phone, and the wait ends when
            // its count reaches 0.
            receiver.disconnectPhones();
            assertTrue(AppStart.await(() -> receiver.connectedPhones() == 0));
            AppStart.idle();
            // The connect screen's pin view has to be shown only after the main screen starts and
            // resumes again.
            controller.start().resume();
            assertTrue(AppStart.await(() -> controller.get().findViewById(R.id.connect_pin_view).isShown()));
        }
    }

    @Test
    public void aTapOnTheAlbumTitleBeforeTheAlbumsLoadLeavesBackWorking() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "i.png", "image/png", PhoneStorage.png(16, 16, 7), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            controller = AppStart.connect();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            Intent intent = AppStart.openTile(controller.get(), PhotoListActivity.class);
            // Not yet made visible, the main looper has not run, so the loaded albums cannot have arrived.
            list = Robolectric.buildActivity(PhotoListActivity.class, intent).create().start().postCreate(null).resume();
            list.get().findViewById(R.id.title_layout).performClick();
            // Only a key down is dispatched, with no key up, and the list must be finishing right
            // after it.
            list.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(list.get().isFinishing());
        }
    }

    @Test
    public void aRefusedPhotoIsReportedToTheUser() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "e.png", "image/png", PhoneStorage.png(16, 16, 1), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "f.png", "image/png", PhoneStorage.png(16, 16, 2), MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            // Set before the phone connects, so the mode is in place from the start; in this test
            // the tap then yields kind 9, priority 1 and no file reaches the receiver.
            receiver.setControlMode(1);
            GridView grid = openPhotoList(receiver);
            // Taps the second photo, at position and id 1.
            grid.performItemClick(null, 1, 1);
            photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(list.get()).getNextStartedActivity()).setup();
            assertTrue(AppStart.await(() -> sent(receiver, 9, 1)));

            receiver.refuse();
            assertTrue(AppStart.await(() -> {
                // While polling, the latest dialog may be null or not yet showing, so both are
                // checked before its text is searched for the refusal string.
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && AppStart.describe(dialog.getWindow().getDecorView())
                        .contains(dialog.getContext().getString(R.string.master_request_refuse));
            }));
            assertTrue(receiver.files().isEmpty());
        }
    }

    @Test
    public void severalPhotosGoOutTogetherAndTheListAnswersTheConnectModesCancel() throws Exception {
        AppStart.prepareHost();
        PhoneStorage.install(folder.getRoot());
        byte[] first = PhoneStorage.png(16, 16, 3);
        byte[] second = PhoneStorage.png(16, 16, 4);
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.png", "image/png", first, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        PhoneStorage.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "d.png", "image/png", second, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        try (Receiver receiver = new Receiver("Meeting Room", AppStart.RECEIVER_PORT)) {
            GridView grid = openPhotoList(receiver);
            // what a choice of photos hands to the list's logic: the photos, served, and the server's port
            List<Photo> photos = Arrays.asList((Photo) grid.getAdapter().getItem(0), (Photo) grid.getAdapter().getItem(1));
            // The list fragment's server client is looked up by the fragment's class name plus
            // "/server", then given the two photos and 3 and started.
            HttpClient server = ServiceLocator.http().getClient(PhotoListFragment.class.getName() + "/server");
            server.sendRequest(photos, 3);
            server.start();
            // A thread-safe list, as the bus may deliver answers on a thread other than the one
            // polling them.
            List<MultiplePhotoLogic> answers = new CopyOnWriteArrayList<>();
            // Subscribed before either request is posted, so neither answer can be missed; only
            // the two response actions are collected.
            Disposable answered = ActionBus.observeSingleAction(MultiplePhotoLogic.class,
                    MultiplePhotoLogic.ACTION_RESPONSE_UPLOADABLE_SIZE, MultiplePhotoLogic.ACTION_RESPONSE_UPLOAD).subscribe(answers::add);
            ActionBus.getInstance().postEvent(new MultiplePhotoLogic(MultiplePhotoLogic.ACTION_REQUEST_UPLOADABLE_SIZE));
            // The start request carries the server's status, with the same two photos attached as
            // its extra.
            MultiplePhotoLogic upload = new MultiplePhotoLogic(MultiplePhotoLogic.ACTION_REQUEST_START_UPLOAD, server.getStatus());
            upload.setExtra(photos);
            ActionBus.getInstance().postEvent(upload);
            // Answers are stored in arrival order: the size answer must come first with code 4,
            // then the upload answer with a BaseResponse result type of 1.
            assertTrue(AppStart.await(() -> answers.size() == 2));
            // Disposed once both have arrived, so later bus traffic no longer feeds the list.
            answered.dispose();
            assertEquals(4, answers.get(0).getCode());
            assertEquals(1, ((BaseResponse) answers.get(1).getMessage()).getResultType());
            assertTrue(receiver.files().containsAll(Arrays.asList(PhoneStorage.digest(first), PhoneStorage.digest(second))));

            // the wait for the receiver's moderator is canceled on the list
            ServiceLocator.connectMode().getListener().onRequestCanceled();
            assertTrue(AppStart.await(() -> sent(receiver, 14, 4)));
            assertTrue(list.get().isFinishing());
        }
    }
}
