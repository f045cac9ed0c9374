/*
 * Wraps fastjson for the SDK's command traffic: a request goes out as its class's simple name plus
 * its JSON form, and each typed getter sends a reply through parse, which reads it into a
 * Resp*Result wrapper and returns that wrapper's single result. The many aliases with the same
 * result all route to parse or to one of the getters, so a change to parse changes every one of
 * them.
 */
package com.renvivex.sdk.util;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespFloatResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;

/**
 * The SDK's half of the JSON rules of app.mcu.ResponseUtil: boxes requests and reads replies. A
 * reply that did not succeed reads as a default instance (false, 0, null fields), so callers may
 * use the result unchecked.
 */
public class ResponseUtil {
    private ResponseUtil() {
    }

    public static String getRequestName(SDKParsable request) {
        return request.getClass().getSimpleName();
    }

    public static String getParamsJson(SDKParsable request) {
        return JSON.toJSONString(request);
    }

    /**
     * Unlike getParamsJson, this takes any object, not only an SDKParsable.
     */
    public static String stringify(Object object) {
        return JSON.toJSONString(object);
    }

    /**
     * Returns whatever fastjson makes of the text; parse never passes null here, since it puts
     * "{}" in its place.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }

    public static <T> T parse(SDKResponse response, Class<T> type) {
        // Only a SUCCESS status lets the params through; any other status, and a success whose
        // params are null, parses "{}", so a FAILURE reply becomes an empty object whose fields
        // keep their defaults.
        String json = response.getStatus() == SDKResponse.Status.SUCCESS ? response.getParamsJson() : null;
        return fromJson(json == null ? "{}" : json, type);
    }

    public static <T> T cast(SDKResponse response, Class<T> type) {
        return parse(response, type);
    }

    public static <T> T fromResponse(SDKResponse response, Class<T> type) {
        return parse(response, type);
    }

    public static boolean getBoolean(SDKResponse response) {
        return parse(response, RespBooleanResult.class).getResult();
    }

    public static boolean getBooleanResult(SDKResponse response) {
        return getBoolean(response);
    }

    public static boolean toBoolean(SDKResponse response) {
        return getBoolean(response);
    }

    public static int getInt(SDKResponse response) {
        return parse(response, RespIntegerResult.class).result;
    }

    public static int getIntResult(SDKResponse response) {
        return getInt(response);
    }

    public static int toInt(SDKResponse response) {
        return getInt(response);
    }

    public static float getFloat(SDKResponse response) {
        return parse(response, RespFloatResult.class).getResult();
    }

    public static String getString(SDKResponse response) {
        return parse(response, RespStringResult.class).getResult();
    }

    public static String getStringResult(SDKResponse response) {
        return getString(response);
    }

    public static int[] getIntArray(SDKResponse response) {
        return parse(response, RespIntArrayResult.class).result;
    }

    public static int[] toIntArray(SDKResponse response) {
        return getIntArray(response);
    }
}
