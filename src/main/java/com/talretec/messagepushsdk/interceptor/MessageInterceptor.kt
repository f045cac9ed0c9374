package com.talretec.messagepushsdk.interceptor

import com.talretec.messagepushsdk.model.MessageModel

/**
 * Keeps a message from showing.
 */
interface MessageInterceptor {
    /**
     * @return true to keep [message] from showing
     */
    fun shouldIntercept(message: MessageModel): Boolean
}
