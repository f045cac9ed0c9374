package com.talretec.messagepushsdk

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.util.SparseBooleanArray
import com.talretec.libdatastore.PreferenceStoreManager
import com.talretec.messagepushsdk.model.MessageModel
import com.talretec.messagepushsdk.interceptor.DefaultInterceptor
import com.talretec.messagepushsdk.interceptor.MessageInterceptor
import java.util.Locale

abstract class PushManager(protected val context: Context, isServer: Boolean, isDebug: Boolean) {
    private val pushService: PushService = PushService(isServer, isDebug)
    /**
     * Read once at construction, so later locale changes are not picked up.
     */
    private val locale: Locale = context.resources.configuration.locale
    private val interceptors = mutableListOf<MessageInterceptor>()
    /**
     * Indexes already shown by this instance; the record is not persisted.
     */
    private val showRecord = SparseBooleanArray()

    companion object {
        private const val TAG = "PushManager"
        private const val REPEAT_COUNT_DEFAULT = -1 // no remaining count stored yet
        private const val REPEAT_COUNT_DATA_KEY = "message_repeat_count_"
    }

    init {
        // The repeat counts live in the data store, which needs the context first.
        PreferenceStoreManager.setAppContext(context.applicationContext)
        // The default interceptor is always consulted before any added through addInterceptor.
        interceptors.add(DefaultInterceptor(context))
    }

    /**
     * Check whether the incoming message should show with repeat count
     *
     * @return true if still have showing time
     */
    private fun consumeRepeatCount(index: Int, message: MessageModel): Boolean {
        // Zero never shows and a negative count shows without limit. For a positive count the
        // first call stores count - 1, so repeatCount 3 stores 2, 1, 0 and allows exactly three
        // shows.
        if (message.repeatCount == 0) {
            return false
        } else if (message.repeatCount < 0) {
            return true
        }
        // Keyed by position in the reversed list, not by message, so reordering the list changes
        // which stored count applies.
        val repeatKey = REPEAT_COUNT_DATA_KEY + index
        val remainCount = PreferenceStoreManager.getInt(repeatKey, REPEAT_COUNT_DEFAULT)
        Log.d(TAG, "remainRepeatCount: $repeatKey, remainCount: $remainCount")
        if (remainCount > 0) {
            PreferenceStoreManager.putValue(repeatKey, remainCount - 1)
            return true
        } else if (remainCount == REPEAT_COUNT_DEFAULT) {
            PreferenceStoreManager.putValue(repeatKey, message.repeatCount - 1)
            return true
        }
        return false
    }

    /**
     * Check whether the [message] intercepted
     */
    private fun isIntercepted(message: MessageModel): Boolean {
        // Stops at the first interceptor that rejects the message.
        interceptors.forEach {
            if (it.shouldIntercept(message)) {
                Log.w(TAG, "Intercept message with: $it, don't show\nMessage:$message")
                return true
            }
        }
        return false
    }

    fun addInterceptor(interceptor: MessageInterceptor) {
        interceptors.add(interceptor)
    }

    /**
     * Handle the button action of a message
     */
    protected fun handleAction(action: MessageModel.MessageAction?) {
        // Type 1 opens an app page, 2 the app store and 3 a website; a null action falls to the
        // error log.
        when (action?.type) {
            1 -> openPage(action.target)
            2 -> AppUtils.openAppStore(context)
            3 -> AppUtils.showWebsite(context, action.target)
            else -> Log.e(TAG, "Can't execute action with:${action?.type}")

        }
    }

    /**
     * Create a dialog to show the message
     */
    abstract fun createDialog(content: MessageModel.LocalizedContent, message: MessageModel): Dialog

    /**
     * Open the app page with the specified [pageTag]
     */
    abstract fun openPage(pageTag: String?)

    fun showPendingMessages() {
        fetchAndShow(null)
    }

    /**
     * Fetch the messages and show if need
     * @param listener Dialog will show automatically if don't set this listener,
     *                 otherwise the dialog is passed to [DialogListener.onDialogCreated] to show
     */
    fun fetchAndShow(listener: DialogListener?) {
        pushService.fetch(object : MessageFetchCallback {
            override fun onMessagesFetched(msgList: List<MessageModel>, isUpdate: Boolean) {
                Log.d(TAG, "onMessageFetch update:$isUpdate msgList:$msgList")
                if (msgList.isEmpty()) {
                    Log.d(TAG, "Don't contains any incoming message")
                    return
                }
                // Reversed so index 0 is the last fetched message; this index keys both showRecord
                // and the stored repeat counts.
                msgList.reversed().forEachIndexed { i, message ->
                    // Reset repeat count when the message list is updated
                    if (isUpdate) {
                        PreferenceStoreManager.putValue(REPEAT_COUNT_DATA_KEY + i, REPEAT_COUNT_DEFAULT)
                        // Cleared for every message on update, so no index is skipped as already
                        // shown.
                        showRecord.clear()
                    }
                    if (showRecord.size() > 0 && showRecord[i]) {
                        Log.w(TAG, "Already show with index: $i")
                        return@forEachIndexed
                    }
                    val content = AppUtils.findLocalizedContent(locale, message.contents)
                    if (content == null) {
                        Log.e(TAG, "Can't get message content with locale: $locale")
                        return@forEachIndexed
                    }

                    // Show dialog if message conditions are accepted
                    if (!isIntercepted(message) && consumeRepeatCount(i, message)) {
                        val dialog = createDialog(content, message)
                        if (listener == null) {
                            dialog.show()
                        } else {
                            listener.onDialogCreated(dialog)
                        }
                        // Marked even when the dialog is handed to the listener rather than shown
                        // here.
                        showRecord.put(i, true)
                    }
                }
            }
        })
    }

    interface DialogListener {
        fun onDialogCreated(dialog: Dialog)
    }
}
