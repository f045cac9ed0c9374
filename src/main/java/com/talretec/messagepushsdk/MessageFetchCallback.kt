/*
 * Receives a fetched message list along with a boolean update flag.
 */
package com.talretec.messagepushsdk

import com.talretec.messagepushsdk.model.MessageModel

interface MessageFetchCallback {

    /**
     * Callback when messages fetched
     */
    fun onMessagesFetched(msgList: List<MessageModel>, isUpdate: Boolean)
}
