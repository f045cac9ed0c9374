package com.renvivex.swstclient.module.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.renvivex.fridayreport.util.http.RequestQueue;
import com.renvivex.fridayreport.util.http.Response;
import com.renvivex.fridayreport.util.http.request.JsonObjectRequest;
import com.renvivex.log.loglib.XlogManager;
import com.renvivex.swstclient.module.base.model.MemoryCache;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Usage events for the Friday analytics collector. Each event is POSTed as JSON
 * ({"event", "params", "time", "app", and "server_type", "user_id", "user_tag" once set}) on the
 * SDK's background queue, only after init and while the user-experience consent is on.
 * The collector's address is the system property {@value #URL_SETTING}, default {@value #DEFAULT_URL}.
 */
public class FridayReportUtil {
    private static final String TAG = "FridayReportUtil";
    public static final String URL_SETTING = "fridayreport.url";
    public static final String DEFAULT_URL = "https://friday.example/api/report";
    private static final String FIRST_USE_KEY = "client_first_use_function";

    private static final RequestQueue queue = new RequestQueue();
    private static final Map<String, Long> pageStarts = new ConcurrentHashMap<String, Long>();
    private static volatile Context appContext;
    private static volatile boolean enabled;
    private static volatile long sessionStart;
    private static volatile String serverType;
    private static volatile String userId;
    private static volatile String userTag;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    /**
     * Follows the user-experience consent: while off, events are dropped.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * The data server chosen in the developer settings, sent with each event.
     */
    public static void setServerType(String type) {
        serverType = type;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserTag(String tag) {
        userTag = tag;
    }

    public static void onResume(Activity activity) {
        pageStarts.put(activity.getClass().getSimpleName(), SystemClock.elapsedRealtime());
    }

    /**
     * Reports the page ("page_" + activity name) with the time since its onResume.
     */
    public static void onPause(Activity activity) {
        String page = activity.getClass().getSimpleName();
        Long start = pageStarts.remove(page);
        if (start != null) {
            reportDuration("page_" + page, start);
        }
    }

    /**
     * Ends the session: reports app_exit with its length and starts the next one.
     */
    public static void onAppExit() {
        reportDuration("app_exit", sessionStart);
        sessionStart = SystemClock.elapsedRealtime();
    }

    public static void reportEvent(String event) {
        report(event, Collections.<String, Object>emptyMap());
    }

    public static void reportEventWithParam(String event, String key, Object value) {
        report(event, Collections.singletonMap(key, value));
    }

    public static void reportEventWithMap(String event, Map<String, ?> params) {
        report(event, params);
    }

    /**
     * Reports the event with "duration", the milliseconds since startElapsed (elapsedRealtime).
     */
    public static void reportDuration(String event, long startElapsed) {
        reportEventWithParam(event, "duration", SystemClock.elapsedRealtime() - startElapsed);
    }

    /**
     * Reports the time since the start stored in MemoryCache under the event's name, and clears it
     * so the next run stores a fresh start.
     */
    public static void reportEventElapsed(String event) {
        Object start = MemoryCache.getInstance().getStrong(event);
        if (start instanceof Long) {
            MemoryCache.getInstance().removeStrong(event);
            reportDuration(event, (Long) start);
        }
    }

    /**
     * Reports the first function used in a connection; MainActivity clears the mark on disconnect.
     */
    public static void reportFirstUseFunction(String function) {
        if (MemoryCache.getInstance().getStrong(FIRST_USE_KEY) == null) {
            MemoryCache.getInstance().putStrong(FIRST_USE_KEY, function);
            reportEventWithParam(FIRST_USE_KEY, "function", function);
        }
    }

    private static void report(final String event, Map<String, ?> params) {
        Context context = appContext;
        if (!enabled || context == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("params", new JSONObject(params));
            json.put("time", System.currentTimeMillis());
            json.put("app", context.getPackageName());
            json.put("server_type", serverType);
            json.put("user_id", userId);
            json.put("user_tag", userTag);
        } catch (JSONException e) {
            XlogManager.error(TAG, "event " + event, e);
            return;
        }
        queue.add(new JsonObjectRequest(System.getProperty(URL_SETTING, DEFAULT_URL), json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        XlogManager.debug(TAG, event + " reported: " + response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(Exception error) {
                        XlogManager.error(TAG, event + " not reported", error);
                    }
                }));
    }
}
