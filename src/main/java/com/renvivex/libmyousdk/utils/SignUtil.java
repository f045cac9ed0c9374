/*
 * Builds an uppercase MD5 hex signature for a dubbo RPC request. sign puts timestamp, module,
 * method, a fixed rpcType and the request serialised to JSON with every double quote removed into
 * a TreeMap. The entries are concatenated as key+value in key order: body, method, module,
 * rpcType, timestamp. The secret is then appended, all spaces are removed, and md5 hashes the
 * result.
 */
package com.renvivex.libmyousdk.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.renvivex.libmyousdk.model.DubboRequestInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtil {
    private static final String TAG = "MD5Util";
    private static Gson gson = new Gson();

    private SignUtil() {

    }

    /**
     * dubbo sign
     */
    public static String sign(String module, DubboRequestInfo dubboRequestInfo, String signSecret, String time) {
        TreeMap<String, String> params = new TreeMap<>();
        StringBuilder sb = new StringBuilder();
        params.put("timestamp", time);
        params.put("module", module);
        params.put("method", dubboRequestInfo.getMethod());
        params.put("rpcType", "dubbo");
        // Every double quote is stripped, so the JSON body is signed as, e.g., {method:x} rather
        // than {"method":"x"}.
        String body = gson.toJson(dubboRequestInfo).replaceAll("\"","");
        params.put("body", body);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append(entry.getValue());
        }
        // Spaces are removed from the whole string, including values and the secret, after the
        // secret is appended.
        String signV1 = sb.append(signSecret).toString().replaceAll(" ", "");
        String signV2 = md5(signV1).toUpperCase();
        return signV2;
    }

    /**
     * md5
     */
    public static String md5(String text) {
        // Null or empty input yields an empty string, not the hash of an empty input.
        if (text == null || text.length() == 0) {
            return "";
        }
        StringBuilder buf = new StringBuilder();
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes according to
            // that charset.
            byte[] bytes = messageDigest.digest(text.getBytes());
            for (byte b : bytes) {
                int j = (b & 0xff);
                String hexStr = Integer.toHexString(j);
                // Single-digit hex is zero-padded, e.g. byte 0x0A gives "a" and becomes "0a",
                // keeping the output at 32 characters.
                if (hexStr.length() == 1) {
                    buf.append("0");
                }
                buf.append(hexStr);
            }
        } catch (NoSuchAlgorithmException e) {
            // The exception is thrown before any byte is appended, so the result is an empty
            // string.
            Log.e(TAG, "MD5 fail.", e);
        }
        return buf.toString();
    }
}
