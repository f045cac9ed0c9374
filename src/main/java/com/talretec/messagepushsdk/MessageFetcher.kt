package com.talretec.messagepushsdk

/**
 * Implementations deliver results through the callback rather than returning them.
 */
interface MessageFetcher {

    /**
     * Fetch messages and pass them to [callback]
     */
    fun fetch(callback: MessageFetchCallback)
}
