/*
 * Lets HTTP responses come from the OkHttp cache when the device has no connectivity. When
 * offline, the request is rewritten to force the cache before it proceeds. After the response
 * returns, connectivity is checked again. If the device is still offline, Cache-Control is
 * replaced so a cached copy may be served up to 48 hours stale.
 */
package com.renvivex.libmyousdk.net;

import android.util.Log;

import com.renvivex.libmyousdk.config.AppConfig;
import com.renvivex.libmyousdk.utils.NetworkUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    private static final String TAG = "com.renvivex.libmyousdk.net.a";
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        //根据网络状态处理缓存
        if (!NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            Log.d(TAG, "network is not OK, force cache");
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build();
        }

        // Connectivity is checked again below rather than reused, so a network change during the
        // call decides which headers the response gets.
        Response response = chain.proceed(request);

        if (NetworkUtil.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
            return response.newBuilder()
                    .build();
        } else {
            // 60 * 60 * 48 = 172800 seconds, so responses up to 48 hours stale are acceptable
            // while offline.
            String maxAge = "public, only-if-cached, max-stale=" + 60 * 60 * 48;
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", maxAge)
                    .build();
        }
    }
}
