package com.renvivex.libmyousdk.api;

import com.renvivex.libmyousdk.model.DubboRequestInfo;
import com.renvivex.libmyousdk.model.DubboResponseInfo;

import io.reactivex.Observable;

import v5.a_2;
import v5.i_2;
import v5.o_2;

public interface DubboApi {

    /**
     * Fallback that ApiManager uses when no base URL is stored in preferences.
     */
    String BASE_URL = "https://api.gateway.example";

    String METHOD_KEY = "method";

    @o_2("/")
    Observable<DubboResponseInfo> callDubbo(
            @i_2(METHOD_KEY) String method,
            @a_2 DubboRequestInfo requestBody
    );
}
