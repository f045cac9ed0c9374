package com.renvivex.downloader.utils;

import android.net.Uri;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class HttpUtils {
    private HttpUtils() {
    }

    /**
     * Sent with every request; identity encoding keeps lengths and ranges those of the file.
     */
    public static Map<String, String> getDefaultHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "renvivex-downloader");
        headers.put("Accept-Encoding", "identity");
        return headers;
    }

    /**
     * Headers this URL needs: basic authorization for user info in it.
     */
    public static Map<String, String> getHeaders(String url) {
        Map<String, String> headers = new HashMap<>();
        String userInfo = Uri.parse(url).getUserInfo();
        if (userInfo != null) {
            headers.put("Authorization", "Basic "
                    + Base64.encodeToString(userInfo.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        return headers;
    }
}
