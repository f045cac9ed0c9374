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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import hosts.LogServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReporterTest {
    private static LogServer server;

    private final List<String> collected = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);
    private ReportInfo result;
    private int failure;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LogServer.shared();
    }

    private void report(String product) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Reporter reporter = Reporter.create(ReportRequest2.create()
                .setAppName(product)
                .setLogDir(new File(app.getFilesDir(), "feedback").getPath())
                .setCompress(true));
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
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void collectedLogsReachTheServerAndItsCodeComesBack() throws Exception {
        report("infocus-feedback");

        assertEquals(0, result.getCode());
        byte[] kept = server.fileFor(result.getContent());
        assertNotNull("no file kept under " + result.getContent(), kept);
        List<String> entries = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(kept))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                entries.add(entry.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("feedback_appInfo.txt"));
        assertTrue(entries.toString(), entries.contains("feedback_commonInfo.txt"));
        assertEquals(2, collected.size());
    }

    @Test
    public void refusedProductReportsFailure() throws Exception {
        report("unknown-product");

        assertNull(result);
        assertEquals(-102, failure);
    }
}
