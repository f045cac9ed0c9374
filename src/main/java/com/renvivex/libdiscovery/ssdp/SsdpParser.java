/*
 * Pulls header values out of raw SSDP packet text and converts the SSP-DATA attribute block
 * between JSON and a string map. Every header lookup goes through handleLine, which yields an
 * empty string when the header is absent, so parseServiceInfo fills each field without null
 * checks. JSON errors in either direction are printed and swallowed rather than thrown, so callers
 * get a partial or empty result instead of an exception.
 */
package com.renvivex.libdiscovery.ssdp;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析SSDP的数据包
 */
final class SsdpParser {
    private static final String TAG = "StringUtil";

    private SsdpParser() {
    }

    /**
     * @return 属性的 JSON 字符串
     */
    static String toJson(Map<String, String> attributes) {
        JSONObject jsonObject = new JSONObject();
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            try {
                // putOpt skips any entry whose key or value is null, so such attributes are left
                // out of the JSON instead of failing.
                jsonObject.putOpt(attribute.getKey(), attribute.getValue());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    /**
     * @return USN
     */
    static String parseUsn(String recvPacket) {
        return handleLine(recvPacket, "USN: ");
    }

    /**
     * 解析SSDP数据包
     *
     * @return 设备信息
     */
    static SSDPServiceInfo parseServiceInfo(String recvPacket) {
        SSDPServiceInfo serviceInfo = new SSDPServiceInfo();
        serviceInfo.setId(parseUsn(recvPacket));
        serviceInfo.setServiceName(handleLine(recvPacket, "NAME: "));
        serviceInfo.setServiceType(handleLine(recvPacket, "ST: "));

        String ipAndPort = handleLine(recvPacket, "LOCATION: ");
        if (!TextUtils.isEmpty(ipAndPort)){
            String[] strings = ipAndPort.split(":");
            serviceInfo.setIp(strings[0]);
            serviceInfo.setPort(Integer.parseInt(strings[1]));
        }

        Map<String, String> attributes = parseAttributes(handleLine(recvPacket, "SSP-DATA: "));
        serviceInfo.setAttributes(attributes);
        return serviceInfo;
    }

    static String parseSt(String recvPacket) {
        // The leading newline means only an ST header that starts its own line can match.
        return handleLine(recvPacket, "\nST: ");
    }

    // 取出 key 之后到行尾 \r 之间的内容，找不到时返回空串
    private static String handleLine(String recvPacket, String key) {
        // key acts as a regex prefix, and '.' does not match line terminators, so the match runs
        // from key to the first carriage return on that line; "USN: uuid:1\r\n" yields "uuid:1",
        // and a line ending in \n alone yields "".
        Pattern pattern = Pattern.compile(key + ".*?" + "\r");
        Matcher matcher = pattern.matcher(recvPacket);
        if (matcher.find()) {
            return matcher.group().substring(key.length()).trim();
        }
        return "";
    }

    /**
     * 处理属性
     *
     * @return 属性对象
     */
    static Map<String, String> parseAttributes(String content) {
        Map<String, String> attributes = new ArrayMap<>();

        try {
            // An empty content string, which handleLine returns for a missing header, throws
            // JSONException here, and the empty map is returned.
            JSONObject jsonObject = new JSONObject(content);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                attributes.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return attributes;
    }
}
