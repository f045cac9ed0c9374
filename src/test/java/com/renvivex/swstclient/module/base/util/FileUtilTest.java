/*
 * Checks FileUtil.copyUriToFileWithCallback against files in the app cache, with a callback that
 * appends each progress value to one list and either the finished path or the thrown error to
 * another. The assertions follow the call directly, so both tests expect the copy and all its
 * callbacks to be done when it returns. One test copies random bytes and checks the progress
 * sequence and the copied file; the other names a source that does not exist.
 */
package com.renvivex.swstclient.module.base.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private final List<Long> progress = new ArrayList<>();
    /**
     * Completion paths and errors share this list, so a size of one means exactly one of
     * onComplete and onError ran.
     */
    private final List<Object> outcome = new ArrayList<>();

    private final FileUtil.ProgressCallback callback = new FileUtil.ProgressCallback() {
        @Override
        public void onProgress(long copied) {
            progress.add(copied);
        }

        @Override
        public void onComplete(String outputPath) {
            outcome.add(outputPath);
        }

        @Override
        public void onError(Throwable t) {
            outcome.add(t);
        }
    };

    @Test
    public void copyReportsGrowingProgressUpToTheSizeThenTheCopy() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // 600 KiB is 614400 bytes, enough for more than one progress report.
        byte[] content = new byte[600 * 1024];
        // The fixed seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(content);
        File source = new File(dir, "source.mp4");
        Files.write(source.toPath(), content);
        File target = new File(dir, "copy.mp4");

        FileUtil.copyUriToFileWithCallback(Uri.fromFile(source), target.getAbsolutePath(), callback);

        assertTrue(progress.size() > 1);
        for (int i = 1; i < progress.size(); i++) {
            assertTrue(progress.get(i) > progress.get(i - 1));
        }
        // The last report equals the whole size, 614400.
        assertEquals(content.length, (long) progress.get(progress.size() - 1));
        assertEquals(1, outcome.size());
        assertEquals(target.getAbsolutePath(), outcome.get(0));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void missingSourceEndsInOnErrorOnly() {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        FileUtil.copyUriToFileWithCallback(Uri.fromFile(new File(dir, "gone.pdf")),
                new File(dir, "out.pdf").getAbsolutePath(), callback);

        // Nothing is reported as copied before the missing source fails.
        assertTrue(progress.isEmpty());
        assertEquals(1, outcome.size());
        assertTrue(outcome.get(0) instanceof FileNotFoundException);
    }
}
