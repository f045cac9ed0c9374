/*
 * Holds one shared OkHttpClient and a cache of Retrofit instances built on it, keyed by base URL.
 * The client is built in the private constructor the first time getInstance runs, and it reads
 * AppConfig, so AppConfig must already hold an app context by then. Both builder methods share
 * serviceCache. Whichever method first builds a Retrofit for a URL fixes its converters for every
 * later lookup of that URL.
 */
package com.renvivex.libmyousdk.net;

import com.renvivex.libmyousdk.api.DubboSignInterceptor;
import com.renvivex.libmyousdk.config.AppConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * Applied only as the connect timeout; read and write timeouts are not set here.
     */
    private static final int TIMEOUT_SECONDS = 5;
    private OkHttpClient okHttpClient;
    /**
     * Keyed by the exact base URL string; entries are added but never removed, so each distinct
     * URL keeps its Retrofit for the life of the process.
     */
    private Map<String, Retrofit> serviceCache;

    public static RetrofitManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the cached Retrofit for this URL, or builds one with only the Gson converter and the
     * RxJava2 call adapter and caches it.
     */
    public Retrofit getService(String baseUrl) {
        Retrofit retrofit = null;
        if (serviceCache.containsKey(baseUrl)) {
            retrofit = serviceCache.get(baseUrl);
        }
        if(retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(baseUrl)
                    .build();
            serviceCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    /**
     * The given converter factories are added before Gson; Retrofit asks factories in order, so
     * they take precedence over Gson. If this URL is already cached, the factories are ignored and
     * the existing instance is returned.
     */
    public Retrofit getServiceWithInterceptors(String baseUrl, Converter.Factory... interceptors) {
        Retrofit retrofit = null;
        if (serviceCache.containsKey(baseUrl)) {
            retrofit = serviceCache.get(baseUrl);
        }
        if (retrofit == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            retrofitBuilder.client(okHttpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).baseUrl(baseUrl);
            if (interceptors != null && interceptors.length != 0) {
                for (Converter.Factory interceptor : interceptors) {
                    retrofitBuilder.addConverterFactory(interceptor);
                }
            }
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofit = retrofitBuilder.build();
            serviceCache.put(baseUrl, retrofit);
        }
        return retrofit;
    }

    private RetrofitManager() {
        // Disk cache of 5 MB (1024 * 1024 * 5 bytes) in the app cache directory under "response".
        File cacheFile = new File(AppConfig.getInstance().getAppContext().getCacheDir(), "response");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 5);
        final CacheInterceptor cacheInterceptor = new CacheInterceptor();

        // The same CacheInterceptor is registered twice. As an application interceptor it forces
        // cache use on every call while offline, and as a network interceptor it rewrites headers
        // on responses that actually reach the network.
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder()
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor)
                .cache(cache)
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // The sign interceptor is added only in local mode, after the cache interceptor, so it
        // runs after it in the application chain.
        if (AppConfig.getInstance().isLocalMode()) {
            okBuilder.addInterceptor(new DubboSignInterceptor());
        }
        // Full request and response bodies are logged only in debug mode.
        if (AppConfig.getInstance().isDebugMode()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okBuilder.addInterceptor(loggingInterceptor);
        }
        okHttpClient = okBuilder.build();

        serviceCache = new HashMap<>(2);
    }

    /**
     * JVM class initialisation creates INSTANCE once, on first access to this holder, which makes
     * the lazy singleton thread-safe without locking.
     */
    private static class SingletonHolder {
        private static RetrofitManager INSTANCE = new RetrofitManager();
    }
}
