/*
 * Turns SDK results into JSON reply strings. Each typed helper wraps its value in the matching
 * Resp*Result and hands it to toJsonResponse, which serializes the result and stores that text
 * with the result's simple class name in an SDKResponse. It then serializes that envelope again.
 * The handler-not-found pair builds a status-only SDKResponse, either passed to a callback or
 * returned as text.
 */
package app.mcu;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.renvivex.sdk.internal.model.ResponseCallback;
import com.renvivex.sdk.internal.model.SDKParsable;
import com.renvivex.sdk.internal.model.SDKResponse;
import com.renvivex.sdk.internal.model.SDKResponse.Status;
import com.renvivex.sdk.internal.response.common.RespBooleanResult;
import com.renvivex.sdk.internal.response.common.RespIntArrayResult;
import com.renvivex.sdk.internal.response.common.RespIntegerResult;
import com.renvivex.sdk.internal.response.common.RespLongResult;
import com.renvivex.sdk.internal.response.common.RespStringResult;
import com.renvivex.sdk.internal.response.common.RespVoidResult;

public class ResponseUtil {
    private static final String TAG = "ResponseUtil";

    private ResponseUtil() { }

    public static String booleanResponse(boolean result) {
        return toJsonResponse(new RespBooleanResult(result));
    }

    public static String intArrayResponse(int[] result) {
        return toJsonResponse(new RespIntArrayResult(result));
    }

    public static String integerResponse(int result) {
        return toJsonResponse(new RespIntegerResult(result));
    }

    public static String longResponse(long result) {
        return toJsonResponse(new RespLongResult(result));
    }

    /**
     * Two fastjson passes: the result becomes a JSON string first, and that string then sits
     * inside the envelope, so it appears escaped within the outer JSON. For booleanResponse(true)
     * the type name stored is "RespBooleanResult", the simple name without its package.
     */
    public static String toJsonResponse(SDKParsable result) {
        String className = result.getClass().getSimpleName();
        return JSON.toJSONString(new SDKResponse(className, JSON.toJSONString(result)));
    }

    public static String stringResponse(String result) {
        return toJsonResponse(new RespStringResult(result));
    }

    public static String voidResponse() {
        return toJsonResponse(new RespVoidResult());
    }

    /**
     * A null callback returns at once with nothing logged; otherwise the error is logged and the
     * callback receives an SDKResponse with status HANDLER_NOT_FOUND.
     */
    public static void notifyHandlerNotFound(ResponseCallback callback) {
        if (callback == null) {
            return;
        }

        Log.e(TAG, "on error callback", new HandlerNotFoundException());
        callback.onCall(new SDKResponse(Status.HANDLER_NOT_FOUND));
    }

    /**
     * Same error as notifyHandlerNotFound but returned as a single-pass JSON envelope holding only
     * the status, with no result payload.
     */
    public static String handlerNotFoundResponse() {
        Log.e(TAG, "on error return", new HandlerNotFoundException());
        return JSON.toJSONString(new SDKResponse(Status.HANDLER_NOT_FOUND));
    }

    /**
     * Unchecked, and created here only so the log entries carry a stack trace; neither method in
     * this class throws it.
     */
    public static class HandlerNotFoundException extends RuntimeException {
        public HandlerNotFoundException() {
            super("Handler not found!");
        }
    }
}
