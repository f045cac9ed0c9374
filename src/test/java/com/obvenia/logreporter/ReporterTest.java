/*
 * Robolectric tests that drive Reporter end to end against a local LogServer. report() builds a
 * reporter with two collectors, starts it, submits one LogIssue and blocks until the listener
 * signals a result or a failure. The callbacks store their outcome in the shared fields result,
 * failure and collected, which report() resets first, so each assertion sees only the latest run.
 * The server is shared by the whole class and keeps every upload, so the last test measures file
 * counts before and after instead of relying on absolute numbers.
 */
package com.obvenia.logreporter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvenia.logreporter.collector.AppInfoCollector;
import com.obvenia.logreporter.collector.CommonInfoCollector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import hosts.LogServer;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReporterTest {
    /**
     * Obtained once per class through LogServer.shared(); uploads from earlier tests remain in it.
     */
    private static LogServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Besides this directory, the last test reads its sibling "<logDir>_archive", where an upload
     * that was not accepted is kept.
     */
    private final File logDir = new File(app.getFilesDir(), "feedback");
    private final List<String> collected = new ArrayList<>();
    /**
     * Written by the listener callbacks; the latch's countDown before await returns makes these
     * writes visible to the test thread.
     */
    private ReportInfo result;
    private int failure;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LogServer.shared();
    }

    private ReportRequest request(String product) {
        return ReportRequest.create()
                .setAppName(product)
                .setLogDir(logDir.getPath())
                .setCompress(true);
    }

    private void report(ReportRequest request) throws InterruptedException {
        // Reset on every call, so a null result after a refused product comes from this run, not
        // from an earlier test.
        result = null;
        failure = 0;
        collected.clear();
        // Released once, by either onReportFailed or onReportResult; onInfoCollected only records
        // the collector and never releases it.
        CountDownLatch done = new CountDownLatch(1);
        Reporter reporter = Reporter.create(request);
        reporter.addCollector(new AppInfoCollector());
        reporter.addCollector(new CommonInfoCollector());
        reporter.start(0);
        LogIssue issue = LogIssue.create();
        issue.setAppName("InFocusShare");
        issue.setDeviceModel("robolectric");
        reporter.report(app, issue, new ReportListener() {
            @Override
            public void onReportStarted() {
            }

            @Override
            public void onReportFailed(int errCode, String errMsg) {
                failure = errCode;
                done.countDown();
            }

            @Override
            public void onReportResult(ReportInfo info) {
                result = info;
                done.countDown();
            }

            @Override
            public void onInfoCollected(String collector) {
                collected.add(collector);
            }
        });
        // Fails the test if neither terminal callback arrives within 20 seconds.
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void collectedLogsReachTheServerAndItsCodeComesBack() throws Exception {
        report(request("infocus-feedback"));

        assertEquals(0, result.getCode());
        // The content of a successful result is the key under which the server stored the uploaded
        // bytes.
        byte[] kept = server.fileFor(result.getContent());
        assertNotNull("no file kept under " + result.getContent(), kept);
        List<String> entries = new ArrayList<>();
        // With compression on, the stored upload is a zip. The test expects each collected file to
        // carry the directory name as a prefix, e.g. appInfo.txt in "feedback" becomes
        // feedback_appInfo.txt.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(kept))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("feedback_appInfo.txt"));
        assertTrue(entries.toString(), entries.contains("feedback_commonInfo.txt"));
        // One onInfoCollected call for each of the two collectors added in report().
        assertEquals(2, collected.size());
    }

    @Test
    public void refusedProductReportsFailure() throws Exception {
        report(request("unknown-product"));

        assertNull(result);
        // A product the server refuses gives no result and error code -102.
        assertEquals(-102, failure);
    }

    @Test
    public void leftArchiveGoesUpLaterDebugUsesTheTestServerAndCollectOnlyKeepsLogsHere() throws Exception {
        report(request("unknown-product"));
        File[] left = new File(logDir.getPath() + "_archive").listFiles();
        // The refused upload leaves exactly one archive behind. The earlier refusal test may also
        // have left one, so the count holds only when this directory is otherwise empty.
        assertEquals(1, left.length);
        byte[] archive = Files.readAllBytes(left[0].toPath());

        // No report is made here: a reporter started with auto-upload sends the leftover archive
        // by itself. The test then waits until the file is deleted and checks that the server
        // holds identical bytes.
        Reporter.create(request("infocus-feedback").setAutoUpload(true)).start(0);
        assertTrue(AppStart.await(() -> !left[0].exists()));
        assertTrue(server.files().stream().anyMatch(file -> Arrays.equals(archive, file)));

        try (LogServer testServer = new LogServer("infocus-feedback")) {
            // Debug requests go to the URL in this property, so the upload must reach the test
            // server and not the shared one.
            System.setProperty("logreporter.test.url", testServer.url());
            report(request("infocus-feedback").setDebug(true));
            assertNotNull(testServer.fileFor(result.getContent()));
            assertNull(server.fileFor(result.getContent()));
        } finally {
            // Cleared even on failure, so later reports go to the shared server again.
            System.clearProperty("logreporter.test.url");
        }

        // Without compression nothing is uploaded: code 0, no content key, no new server file, and
        // the collected appInfo.txt stays in the log directory.
        int kept = server.files().size();
        report(request("infocus-feedback").setCompress(false));
        assertEquals(0, result.getCode());
        assertNull(result.getContent());
        assertEquals(kept, server.files().size());
        assertTrue(new File(logDir, "appInfo.txt").exists());
    }
}
