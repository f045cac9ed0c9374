/*
 * OkHttp interceptor that adds the gateway headers to each request and signs its body. It copies
 * the body into a buffer, parses it back into a DubboRequestInfo and passes that, together with
 * ApiManager's module and secret and a millisecond timestamp, to SignUtil.sign. The same timestamp
 * string goes out in the timestamp header, so signature and header agree. A request with no body
 * gets an empty sign header.
 */
package com.renvivex.libmyousdk.api;

import com.google.gson.Gson;
import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.utils.PreferenceUtil;
import com.renvivex.libmyousdk.utils.SignUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * 生成签名
 */
public class DubboSignInterceptor implements Interceptor {

    private Gson gson = new Gson();

    /**
     * Read once when the interceptor is created, so a later change of debug mode does not change
     * the headerAllow value of an existing instance.
     */
    private boolean realIpHeaderAllowed = PreferenceUtil.getInstance().isDebugMode();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String timestampMs = String.valueOf(System.currentTimeMillis());
        String signature = "";
        RequestBody requestBody = chain.request().body();
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);

            String param = buffer.readUtf8();
            buffer.close();

            DubboRequestInfo requestInfo = gson.fromJson(param, DubboRequestInfo.class);
            // Module and secret are fetched from ApiManager per request, so a reload through
            // setDebugMode changes the signature inputs right away.
            signature = SignUtil.sign(ApiManager.getInstance().getModule(), requestInfo, ApiManager.getInstance().getSecret(), timestampMs);
        }

        Request paramsRequest = chain.request().newBuilder().addHeader("module", ApiManager.getInstance().getModule())
                .addHeader("rpcType", "dubbo")
                .addHeader("httpMethod", "post")
                .addHeader("Content-Type", "application/json")
                .addHeader("appKey", ApiManager.getInstance().getAppKey())
                .addHeader("timestamp", timestampMs)
                .addHeader("sign", signature)
                .addHeader("headerAllow", realIpHeaderAllowed ? "x-real-ip" : "")
                .build();

        return chain.proceed(paramsRequest);
    }

}
