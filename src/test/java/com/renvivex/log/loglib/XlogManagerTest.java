/*
 * Tests XlogManager's export of log files to zip. The first test checks that zipTodayLogs packs
 * only the current day's log, and the second that zipAllLogs packs exactly the files listXlogFiles
 * reports. Both log a line first, find the log directory through listXlogFiles, and plant an xlog
 * file dated in the past, plus, in the second test, an unrelated zip, to see which files each
 * export picks up.
 */
package com.renvivex.log.loglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class XlogManagerTest {

    @Test
    public void loggedLineEndsUpInTodaysZip() throws Exception {
        // ShareApplication's LogInitializer has set the log up.
        XlogManager.info("XlogManagerTest", "a line to find");
        // The log directory is the parent of the first listed xlog file.
        File dir = XlogManager.listXlogFiles()[0].getParentFile();
        // Named in the share_yyyyMMdd.xlog pattern for a past day, so only a date check can keep
        // it out of today's zip.
        Files.write(new File(dir, "share_20200101.xlog").toPath(), "I/old: line".getBytes(StandardCharsets.UTF_8));

        String zip = XlogManager.zipTodayLogs("feedback");
        assertNotNull(zip);
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // an older day's log stays out
                assertNotEquals("share_20200101.xlog", entry.getName());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    out.write(b, 0, n);
                }
                // The text of all entries is joined and searched, since the logged line may be in
                // any of them.
                text.append(out.toString("UTF-8"));
            }
        }
        // Logged lines appear as "I/<tag>: <message>" for info level.
        assertTrue(text.toString(), text.toString().contains("I/XlogManagerTest: a line to find"));
    }

    @Test
    public void allLogsOfEveryDayAreExportedWithoutOtherFiles() throws Exception {
        XlogManager.info("XlogManagerTest", "today");
        File dir = XlogManager.listXlogFiles()[0].getParentFile();
        Files.write(new File(dir, "share_20200101.xlog").toPath(), "I/old: line".getBytes(StandardCharsets.UTF_8));
        // A non-log file in the same directory, to see that listing and export both skip it.
        Files.write(new File(dir, "feedback.zip").toPath(), new byte[]{1});

        List<String> listed = new ArrayList<>();
        for (File file : XlogManager.listXlogFiles()) {
            listed.add(file.getName());
        }
        String zip = XlogManager.zipAllLogs();
        // The app's label without its spaces, and the day.
        assertTrue(zip, new File(zip).getName().matches("\\S+-\\d{4}-\\d{2}-\\d{2}\\.zip"));
        List<String> zipped = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                zipped.add(entry.getName());
            }
        }
        // Both lists are sorted because neither the listing nor the zip entries promise an order.
        listed.sort(null);
        zipped.sort(null);
        assertTrue(listed.toString(), listed.contains("share_20200101.xlog"));
        // Equal sorted lists mean the zip holds exactly the listed files, the old day's log
        // included, and nothing more.
        assertEquals(listed, zipped);
    }
}
