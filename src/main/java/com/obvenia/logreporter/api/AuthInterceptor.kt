/*
 * Adds a JSON content type and three x-auth headers to each request sent through the Retrofit
 * client. LogReporter's config is read on every call, so changes to it reach the next request.
 */
package com.obvenia.logreporter.api

import com.obvenia.logreporter.LogReporter
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

internal class AuthInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val requestConfig = LogReporter.getInstance().config

        val builder = request.newBuilder()
            .addHeader("Content-Type", "application/json")
            .addHeader("x-auth-app", requestConfig.appId ?: "")
            .addHeader("x-auth-refer", requestConfig.refer)
            .addHeader("x-auth-brand", requestConfig.brand)

        return chain.proceed(builder.build())
    }
}
