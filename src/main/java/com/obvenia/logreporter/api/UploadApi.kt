package com.obvenia.logreporter.api

import com.obvenia.logreporter.model.FileInfo
import com.obvenia.logreporter.model.NotifyUploadBody
import com.obvenia.logreporter.model.NotifyUploadResponse
import com.obvenia.logreporter.model.ReportInfoBody
import com.obvenia.logreporter.model.ResponseInfo
import com.obvenia.logreporter.model.UploadPolicy
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * 上传日志服务接口
 */
internal interface UploadApi {

    /**
     * 提交本次上传的日志信息
     */
    @POST("api/v1/log/report")
    fun reportLog(@Body body: ReportInfoBody): Call<ResponseInfo<String?>?>


    /**
     * 获取云存储的文件上传策略信息
     */
    @POST("api/v1/fileStore/getSimpleFileUploadPolicy")
    fun getUploadPolicy(@Body body: FileInfo?): Call<ResponseInfo<UploadPolicy?>?>

    /**
     * 通知 CallServer 文件上传结果
     */
    @POST("api/v1/fileStore/notifyCstoreUploadResult")
    fun notifyUploadResult(@HeaderMap header: Map<String, String>?, @Body body: NotifyUploadBody?): Call<ResponseInfo<NotifyUploadResponse?>?>

}
