package com.renvivex.swstclient.module.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import hosts.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FridayReportUtilTest {

    @Test
    public void eventsReachTheCollectorOnlyWithConsent() throws Exception {
        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            FridayReportUtil.init(RuntimeEnvironment.getApplication());
            FridayReportUtil.setEnabled(false);
            FridayReportUtil.reportEvent("client_consent_off");
            FridayReportUtil.setEnabled(true);
            FridayReportUtil.reportEventWithParam("client_settings_userplan", "switch_state", "on");

            // Events go out in order, so one sent with consent off would arrive first.
            String body = collector.poll(10, TimeUnit.SECONDS);
            assertNotNull(body);
            JSONObject event = new JSONObject(body);
            assertEquals("client_settings_userplan", event.getString("event"));
            assertEquals("on", event.getJSONObject("params").getString("switch_state"));
        } finally {
            System.clearProperty(FridayReportUtil.URL_SETTING);
        }
    }
}
