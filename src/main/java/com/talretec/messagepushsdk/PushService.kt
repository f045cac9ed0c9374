package com.talretec.messagepushsdk

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.talretec.libdatastore.PreferenceStoreManager
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Fetches the pending messages for the server (receiver) or client app from the push server and
 * hands them over on the main thread; isUpdate tells whether the list differs from the last one.
 */
internal class PushService(private val isServer: Boolean, private val isDebug: Boolean) : MessageFetcher {
    private val client = OkHttpClient()
    private val parser = MessageParser()
    private val mainHandler = Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "PushService"
        private const val LAST_LIST_KEY = "message_list_digest"
        private const val PATH = "api/v1/push/messages"
    }

    /**
     * Setting pushsdk.url; the SDK names no host, so the defaults are placeholders.
     */
    private fun baseUrl(): String = System.getProperty("pushsdk.url")
        ?: if (isDebug) "https://push.test.example/" else "https://push.example/"

    override fun fetch(callback: MessageFetchCallback) {
        val request = Request.Builder()
            .url(baseUrl() + PATH + "?type=" + if (isServer) "server" else "client")
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.w(TAG, "Fetch messages failed", e)
            }

            override fun onResponse(call: Call, response: Response) {
                val json = response.use { if (it.isSuccessful) it.body()?.string() else null }
                if (json == null) {
                    Log.w(TAG, "Fetch messages failed: ${response.code()}")
                    return
                }
                val messages = parser.parse(json)
                val digest = json.hashCode().toString()
                val isUpdate = PreferenceStoreManager.getString(LAST_LIST_KEY, "") != digest
                PreferenceStoreManager.putValue(LAST_LIST_KEY, digest)
                mainHandler.post { callback.onMessagesFetched(messages, isUpdate) }
            }
        })
    }
}
