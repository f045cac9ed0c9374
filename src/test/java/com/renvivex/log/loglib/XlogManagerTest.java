package com.renvivex.log.loglib;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class XlogManagerTest {

    @Test
    public void loggedLineEndsUpInTodaysZip() throws Exception {
        // ShareApplication's LogInitializer has set the log up.
        XlogManager.info("XlogManagerTest", "a line to find");

        String zip = XlogManager.zipTodayLogs("feedback");
        assertNotNull(zip);
        StringBuilder text = new StringBuilder();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            while (in.getNextEntry() != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) != -1; ) {
                    out.write(b, 0, n);
                }
                text.append(out.toString("UTF-8"));
            }
        }
        assertTrue(text.toString(), text.toString().contains("I/XlogManagerTest: a line to find"));
    }
}
