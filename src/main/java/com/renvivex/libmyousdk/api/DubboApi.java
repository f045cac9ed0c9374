package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.model.DubboResponseInfo;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface DubboApi {

    /**
     * Fallback that ApiManager uses when no base URL is stored in preferences. Setting
     * myousdk.gateway.url, default the code's host.
     */
    String BASE_URL = System.getProperty("myousdk.gateway.url", "https://api.gateway.example");

    String METHOD_KEY = "method";

    @POST("/")
    Observable<DubboResponseInfo> callDubbo(
            @Header(METHOD_KEY) String method,
            @Body DubboRequestInfo requestBody
    );
}
