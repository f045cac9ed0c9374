/*
 * Sends requests to a local AnalyticsCollector that each test opens and closes with
 * try-with-resources. The first test points FridayReportUtil at the collector through a system
 * property, reports one event with reporting turned off and one with it on, and expects the first
 * body to arrive to be the second event. The second test puts three request types for the
 * collector's url on one RequestQueue and reads their replies, in the order they were added, from
 * one blocking queue.
 */
package com.renvivex.swstclient.module.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.renvivex.fridayreport.util.http.RequestQueue;
import com.renvivex.fridayreport.util.http.request.JsonArrayRequest;
import com.renvivex.fridayreport.util.http.request.JsonObjectRequest;
import com.renvivex.fridayreport.util.http.request.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import hosts.AnalyticsCollector;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FridayReportUtilTest {

    @Test
    public void eventsReachTheCollectorOnlyWithConsent() throws Exception {
        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            // System properties are process-wide, so the finally block clears this one for the
            // tests that follow.
            System.setProperty(FridayReportUtil.URL_SETTING, collector.url());
            FridayReportUtil.init(RuntimeEnvironment.getApplication());
            // Turned off before the first event and on again before the second, so only the second
            // is sent with consent.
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

    @Test
    public void jsonArrayAndPlainTextRequestsReadTheReply() throws Exception {
        try (AnalyticsCollector collector = new AnalyticsCollector()) {
            RequestQueue queue = new RequestQueue();
            // Each request passes replies::add for both success and error, so a failure also lands
            // here and then breaks the cast or the value checks.
            BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
            queue.add(new JsonObjectRequest(collector.url(), new JSONObject().put("event", "client_open"), replies::add, replies::add));
            queue.add(new JsonArrayRequest(collector.url(), replies::add, replies::add));
            queue.add(new StringRequest(collector.url(), replies::add, replies::add));

            // The object request's reply is a JSON object whose code is 0.
            assertEquals(0, ((JSONObject) replies.poll(10, TimeUnit.SECONDS)).getInt("code"));
            JSONArray events = (JSONArray) replies.poll(10, TimeUnit.SECONDS);
            // The collector holds one event, the one posted by the object request, so that request
            // reached it before this one.
            assertEquals(1, events.length());
            assertEquals("client_open", events.getJSONObject(0).getString("event"));
            // The string request gets the same list as raw text.
            assertEquals("[{\"event\":\"client_open\"}]", replies.poll(10, TimeUnit.SECONDS));
        }
    }
}
