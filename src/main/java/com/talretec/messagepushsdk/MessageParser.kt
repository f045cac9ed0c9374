/*
 * Turns a JSON string into a message list with Gson, and gives back an empty list when parsing
 * throws or no pages come through.
 */
package com.talretec.messagepushsdk

import android.util.Log
import com.talretec.messagepushsdk.model.MessageModel
import com.talretec.messagepushsdk.model.PushMessageList
import com.google.gson.Gson

class MessageParser {
    private val gson: Gson = Gson()

    companion object {
        private const val TAG = "MessageParser"
    }

    fun parse(json: String): List<MessageModel> {
        try {
            val pageList: PushMessageList = gson.fromJson(json, PushMessageList::class.java)
            // A count of zero or less, or null pages, falls through to the empty list returned at
            // the end.
            if (pageList.count > 0) {
                pageList.pages?.let { return it }
            }
        } catch (e: Exception) {
            Log.w(TAG, "Parse message error: ${e.message}")
            return listOf()
        }
        return listOf()
    }
}
