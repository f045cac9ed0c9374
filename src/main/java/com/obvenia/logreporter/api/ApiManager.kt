/*
 * Wraps the log-reporting backend and the storage upload in blocking calls. One shared instance
 * holds a Retrofit client, which carries the auth headers, for the JSON endpoints, and a plain
 * OkHttp client with fixed timeouts for the file upload. In the test environment both clients also
 * log full request and response bodies. The upload and notify calls need an UploadPolicy, which
 * getUploadPolicy returns. Exceptions and error statuses are turned into ReportException with
 * negative codes.
 */
package com.obvenia.logreporter.api

import android.text.TextUtils
import com.obvenia.logreporter.LogReporter
import com.obvenia.logreporter.error.ReportException
import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

internal class ApiManager {

    companion object {
        private const val TAG = "ApiManager"
        /**
         * 30 * 1000 = 30000 ms, applied only to the upload client; the Retrofit client keeps
         * OkHttp's default timeouts.
         */
        private const val TIMEOUT_TIME = 30 * 1000L

        private const val FILE_SUFFIX = ".zip"
        private const val DEFAULT_FILE_ACCESS_TYPE = "a"

        /**
         * Volatile so that an instance replaced by getInstance on one thread is seen by the
         * others.
         */
        @Volatile
        var sInstance = ApiManager()

        /**
         * Made anew when the report request's test-server switch has changed since.
         */
        fun getInstance(): ApiManager {
            // Compares the flag captured when the instance was built with the current one, so
            // switching environments rebuilds both clients with the matching host and logging.
            if (sInstance.isTestEnv != LogReporter.isTestEnv) {
                sInstance = ApiManager()
            }
            return sInstance
        }
    }

    private val retrofit: UploadApi
    private val uploadClient: OkHttpClient
    /**
     * Read once here; getInstance compares against it.
     */
    private val isTestEnv = LogReporter.isTestEnv

    init {
        val loggingHttpInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
        }

        // Only this client gets AuthInterceptor; the upload client sends none of its headers to
        // the policy's upload URL.
        val retrofitClientBuilder = OkHttpClient.Builder().addInterceptor(AuthInterceptor())
        val uploadClientBuilder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .writeTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)
            .callTimeout(TIMEOUT_TIME, TimeUnit.MILLISECONDS)

        // Level BODY means the whole zip upload is logged too.
        if (isTestEnv) {//测试环境日志打开
            uploadClientBuilder.addInterceptor(loggingHttpInterceptor)
            retrofitClientBuilder.addInterceptor(loggingHttpInterceptor)
        }
        uploadClient = uploadClientBuilder.build()

        retrofit = Retrofit.Builder().apply {
            // Settings logreporter.test.url and logreporter.url, default the code's hosts.
            val baseUrl = if (isTestEnv) {
                // A JVM system property of this name replaces the default base URL.
                System.getProperty("logreporter.test.url", "https://account-cloud.test.talretec.com")
            } else {
                System.getProperty("logreporter.url", "https://account-cloud.talretec.com")
            }
            baseUrl(baseUrl)
            addConverterFactory(GsonConverterFactory.create())
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(retrofitClientBuilder.build())
        }.build().create(UploadApi::class.java)
    }

    /**
     * Any exception from execute, including IOException, becomes code -102; a response with an
     * error status is returned, not thrown.
     */
    private fun executeCall(call: Call): Response {
        return try {
            call.execute()
        } catch (exception: Exception) {
            throw ReportException(
                -102,
                "execute request failed: ${exception.message}, cause by ${exception.cause}"
            )
        }
    }

    /**
     * Retrofit returns error statuses as a Response, so callers may see a null body() rather than
     * an exception.
     */
    private fun <T> executeRetrofitCall(call: retrofit2.Call<ResponseInfo<T?>?>): retrofit2.Response<ResponseInfo<T?>?> {
        return try {
            call.execute()
        } catch (exception: Exception) {
            throw ReportException(
                -102,
                "execute request failed: ${exception.message}, cause by ${exception.cause}"
            )
        }
    }

    /**
     * 上传日志信息
     */
    fun reportLog(
        productCode: String, fileKey: String, uid: String?
    ): String? {
        val response =
            executeRetrofitCall(
                retrofit.reportLog(
                    ReportInfoBody(
                        productCode, fileKey, uid
                    )
                )
            )
        // Returns the data field as is; null when the HTTP body is absent.
        return response.body()?.data
    }

    /**
     * 获取云存储的文件上传策略
     */
    fun getUploadPolicy(): UploadPolicy? {
        // Asks for a policy for a .zip file with access type "a".
        val response = executeRetrofitCall(
            retrofit.getUploadPolicy(
                FileInfo(
                    suffix = FILE_SUFFIX,
                    accessType = DEFAULT_FILE_ACCESS_TYPE
                )
            )
        )

        val policyResponse = response.body()
        // Status "0" is success; a null body also fails this comparison and throws -102, and after
        // it the smart cast makes policyResponse non-null, though data may still be null.
        if ("0" != policyResponse?.status) {
            throw ReportException(
                -102,
                "Unable to upload, getSimpleFileUploadPolicy status is not 200: ${response.body()}"
            )
        }
        return policyResponse.data
    }

    /**
     * 上传成功后，通知 CallServer 文件上传结果
     */
    fun notifyUploadResult(
        uploadPolicy: UploadPolicy,
        fileKey: String
    ): NotifyUploadResponse? {
        // Sends back the file key with the policy's header and key-info fields; the second field
        // is always an empty string.
        val requestBody = NotifyUploadBody(
            fileKey,
            "",
            uploadPolicy.headerFields,
            uploadPolicy.keyInfoFields
        )

        //需要解析 headerFields 中指定的 header，传给 CallServer
        val requestHeader = HashMap<String, String>()

        // Example: headerFields A=1, B=2 with needExtractHeaderNames [B] gives the header map {B:
        // 2}; if either condition fails the map stays empty.
        if (uploadPolicy.needCallServer == true && uploadPolicy.needExtractHeaderNames != null) {
            uploadPolicy.headerFields?.forEach {
                if (uploadPolicy.needExtractHeaderNames.contains(it.name)) {
                    requestHeader[it.name] = it.value
                }
            }
        }

        val response = executeRetrofitCall(retrofit.notifyUploadResult(requestHeader, requestBody))
        val data = response.body()

        // Same check as the policy call, but failure uses code -105.
        if ("0" != data?.status) {
            throw ReportException(
                -105,
                "Unable to upload, notifyCStoreUploadResult status is not 200: $data"
            )
        }
        return data.data
    }

    /**
     * CStore 上传文件
     */
    fun uploadFile(uploadPolicy: UploadPolicy, file: File) {
        // isEmpty is true for null as well as "", which keeps the !! below from throwing.
        if (TextUtils.isEmpty(uploadPolicy.uploadUrl)) {
            throw ReportException(
                -104,
                "Unable to upload, uploadUrl is empty"
            )
        }

        val multipartBodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        // The policy's form fields are added ahead of the file part.
        uploadPolicy.formFields?.forEach {
            multipartBodyBuilder.addFormDataPart(it.name, it.value)
        }

        multipartBodyBuilder.addFormDataPart(
            "file", file.name,
            RequestBody.create(MediaType.parse("multipart/form-data"), file)
        )

        val uploadUrl = uploadPolicy.uploadUrl!!
        val requestBuilder = Request.Builder().url(uploadUrl)

        // Locale.ROOT keeps "PUT" matching under any default locale; any other value, or null,
        // sends POST.
        if ("put" == uploadPolicy.httpMethod?.lowercase(Locale.ROOT)) {
            requestBuilder.put(multipartBodyBuilder.build())
        } else {
            requestBuilder.post(multipartBodyBuilder.build())
        }

        val call = uploadClient.newCall(requestBuilder.build())
        // use closes the response; a status outside 200–299 throws -104 with the response
        // description.
        executeCall(call).use { response ->
            if (!response.isSuccessful) {
                throw ReportException(
                    -104,
                    "Upload Failed Unexpected code $response"
                )
            }
        }
    }
}
