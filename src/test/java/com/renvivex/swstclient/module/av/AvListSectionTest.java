/*
 * Checks two list adapters of the media screens. A content provider registered under
 * MediaStore.AUTHORITY feeds AudioListHelper a fixed audio table. The test reads back the sorted,
 * sectioned list and checks what AudioListAdapter makes of it, and tearDown releases the shared
 * helper instance after each test. The video test builds VideoGridAdapter straight from an
 * in-memory list, with no provider.
 */
package com.renvivex.swstclient.module.av;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvivex.infocus.client.R;
import com.renvivex.swstclient.module.av.adapter.AudioListAdapter;
import com.renvivex.swstclient.module.av.adapter.VideoGridAdapter;
import com.renvivex.swstclient.module.av.helper.AudioListHelper;
import com.renvivex.swstclient.module.av.model.ImageInfo;
import com.renvivex.swstclient.module.av.model.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AvListSectionTest {

    /** MediaStore's audio table: the rows AudioListHelper reads. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * There are seven rows: mixed-case Latin names, a Chinese name, one name starting with a
         * digit and an .avi file.
         */
        static final String[] TITLES = {"banana.mp3", "Zebra.mp3", "苹果.mp3", "3 songs.mp3", "pear.mp3",
                "Apple.mp3", "clip.avi"};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.AudioColumns._ID,
                    MediaStore.Audio.AudioColumns.DATA, MediaStore.Audio.AudioColumns.DISPLAY_NAME,
                    MediaStore.Audio.AudioColumns.DURATION, MediaStore.Audio.AudioColumns.DATE_ADDED,
                    MediaStore.Audio.AudioColumns.SIZE, MediaStore.Audio.AudioColumns.MIME_TYPE});
            // Every query gets the same rows whatever the projection, selection or order.
            // DATE_ADDED falls from 100 as the row index rises, so table order is neither
            // alphabetical nor sectioned.
            for (int i = 0; i < TITLES.length; i++) {
                cursor.addRow(new Object[]{i, "/sdcard/Music/" + TITLES[i], TITLES[i], 1000L, 100L - i, 10L,
                        "audio/mpeg"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        AudioListHelper.getInstance().release();
    }

    @Test
    public void audioIsSortedIntoLetterSectionsWithChineseByPinyinAndOthersLast() {
        // Registering under MediaStore.AUTHORITY routes the helper's resolver queries to
        // FakeMediaStore.
        Robolectric.buildContentProvider(FakeMediaStore.class).create(MediaStore.AUTHORITY);

        List<ImageInfo> list = AudioListHelper.getInstance().loadAudioList(null);

        List<String> order = new ArrayList<>();
        for (ImageInfo item : list) {
            order.add(item.getName() + ":" + item.getDisplayName());
        }
        // Six of the seven names come back, and clip.avi is left out though its row has the same
        // audio/mpeg type. Case is ignored when picking letters, 苹果 files under P after pear, and
        // 3 songs goes to the # section at the end.
        assertEquals("[A:Apple.mp3, B:banana.mp3, P:pear.mp3, P:苹果.mp3, Z:Zebra.mp3, #:3 songs.mp3]",
                order.toString());
        // a section's header shows on its first row, where the side bar also jumps to
        AudioListAdapter adapter = new AudioListAdapter(Robolectric.setupActivity(Activity.class), list);
        // Position 3 (苹果) belongs to section P, whose first row is position 2 (pear.mp3).
        assertEquals('P', adapter.getSectionForPosition(3));
        assertEquals(2, adapter.getPositionForSection('P'));
        // a row shows its duration, minutes padded once there are hours
        list.get(0).setDuration(3_907_000L);
        TextView time = adapter.getView(0, null, new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.av_item_time);
        assertEquals("1:05:07", time.getText().toString());
    }

    @Test
    public void videoGridStartsARowPerDayAndPerFullRow() {
        List<VideoInfo> videos = new ArrayList<>();
        // Four videos share one position value and the fifth has another. With three columns the
        // first group needs two rows, one full and one holding the fourth video, and the last
        // group takes a third row.
        for (long day : new long[]{20240102, 20240102, 20240102, 20240102, 20240101}) {
            VideoInfo video = new VideoInfo();
            video.setPosition(day);
            videos.add(video);
        }
        Activity activity = Robolectric.setupActivity(Activity.class);

        VideoGridAdapter adapter = new VideoGridAdapter(activity, videos, 3, 12);

        assertEquals(3, adapter.getCount());
        assertEquals(20240102, adapter.getHeaderId(0));
        assertEquals(20240102, adapter.getHeaderId(1));
        assertEquals(20240101, adapter.getHeaderId(2));
    }
}
